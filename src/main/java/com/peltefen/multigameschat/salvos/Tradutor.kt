/*
 * Saves one nullable string under the short key "tradu" in tradutor.xml and reads it back in a map
 * keyed by that same "tradu". Callers must look up "tradu" in the map, not any longer name.
 */
package com.peltefen.multigameschat.salvos

import android.content.Context
import android.content.SharedPreferences

class Tradutor(private val context: Context) {

    private var MODE: Int = Context.MODE_PRIVATE
    private val NOME_ARQUIVO: String = "tradutor.xml"
    private val CHAVE_TRADU: String = "tradu"
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor

    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }

    //salva no SharedPreferences; null apaga a chave
    fun salvarMensagemPreferencia(tradu: String?) {
        editor.putString(CHAVE_TRADU, tradu)
        editor.commit()
    }

    //Recupera do SharedPreferences (null quando nada foi salvo)
    val dadosUsuario: HashMap<String, String?> get() {
        val dadosUsuarios: HashMap<String, String?> = HashMap()
        dadosUsuarios[CHAVE_TRADU] = sharedPreferences.getString(CHAVE_TRADU, null)
        return dadosUsuarios
    }
}
