/*
 * Keeps one nullable string under "cards" in progressocards.xml. This file is separate from
 * progresso.xml and progressovideos.xml, so saving here never changes the values those classes
 * keep, even though all three classes share the same structure.
 */
package com.peltefen.multigameschat.salvos

import android.content.Context
import android.content.SharedPreferences

class SalvarProgressoCards(private val context: Context) {

    private var MODE: Int = Context.MODE_PRIVATE
    private val NOME_ARQUIVO: String = "progressocards.xml"
    private val CHAVE_CARDS: String = "cards"
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor

    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }

    //salva no SharedPreferences; null apaga a chave
    fun salvarMensagemPreferencia(cards: String?) {
        editor.putString(CHAVE_CARDS, cards)
        editor.commit()
    }

    //Recupera do SharedPreferences (null quando nada foi salvo)
    val dadosUsuario: HashMap<String, String?> get() {
        val dadosUsuarios: HashMap<String, String?> = HashMap()
        dadosUsuarios[CHAVE_CARDS] = sharedPreferences.getString(CHAVE_CARDS, null)
        return dadosUsuarios
    }
}
