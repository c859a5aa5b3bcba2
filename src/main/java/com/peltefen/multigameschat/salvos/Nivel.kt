/*
 * Saves and loads a single nullable string under "nivel" in nivel.xml. Each dadosUsuario read
 * builds a new HashMap, so changing the returned map never touches the stored value, and the
 * "nivel" key is present even when its value is null.
 */
package com.peltefen.multigameschat.salvos

import android.content.Context
import android.content.SharedPreferences

class Nivel(private val context: Context) {

    private var MODE: Int = Context.MODE_PRIVATE
    private val NOME_ARQUIVO: String = "nivel.xml"
    private val CHAVE_NIVEL: String = "nivel"
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor

    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }

    //salva no SharedPreferences; null apaga a chave
    fun salvarMensagemPreferencia(nivel: String?) {
        editor.putString(CHAVE_NIVEL, nivel)
        editor.commit()
    }

    //Recupera do SharedPreferences (null quando nada foi salvo)
    val dadosUsuario: HashMap<String, String?> get() {
        val dadosUsuarios: HashMap<String, String?> = HashMap()
        dadosUsuarios[CHAVE_NIVEL] = sharedPreferences.getString(CHAVE_NIVEL, null)
        return dadosUsuarios
    }
}
