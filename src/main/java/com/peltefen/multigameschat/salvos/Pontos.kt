/*
 * Holds a single value under "pontos" in pontos.xml, saved and returned as text with no parsing,
 * so any arithmetic happens outside this class. Each save commits synchronously; each read returns
 * a new one-entry map.
 */
package com.peltefen.multigameschat.salvos

import android.content.Context
import android.content.SharedPreferences

class Pontos(private val context: Context) {

    private var MODE: Int = Context.MODE_PRIVATE
    private val NOME_ARQUIVO: String = "pontos.xml"
    private val CHAVE_PONTOS: String = "pontos"
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor

    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }

    //salva no SharedPreferences; null apaga a chave
    fun salvarMensagemPreferencia(pontos: String?) {
        editor.putString(CHAVE_PONTOS, pontos)
        editor.commit()
    }

    //Recupera do SharedPreferences (null quando nada foi salvo)
    val dadosUsuario: HashMap<String, String?> get() {
        val dadosUsuarios: HashMap<String, String?> = HashMap()
        dadosUsuarios[CHAVE_PONTOS] = sharedPreferences.getString(CHAVE_PONTOS, null)
        return dadosUsuarios
    }
}
