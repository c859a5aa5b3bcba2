/*
 * Keeps one nullable string under "visitas" in visitas.xml, stored and returned as text. Each save
 * commits synchronously through the shared editor, and each read builds a new one-entry map from
 * the current preferences.
 */
package com.peltefen.multigameschat.salvos

import android.content.Context
import android.content.SharedPreferences

class Visitas(private val context: Context) {

    private var MODE: Int = Context.MODE_PRIVATE
    private val NOME_ARQUIVO: String = "visitas.xml"
    private val CHAVE_VISITAS: String = "visitas"
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor

    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }

    //salva no SharedPreferences; null apaga a chave
    fun salvarMensagemPreferencia(visitas: String?) {
        editor.putString(CHAVE_VISITAS, visitas)
        editor.commit()
    }

    //Recupera do SharedPreferences (null quando nada foi salvo)
    val dadosUsuario: HashMap<String, String?> get() {
        val dadosUsuarios: HashMap<String, String?> = HashMap()
        dadosUsuarios[CHAVE_VISITAS] = sharedPreferences.getString(CHAVE_VISITAS, null)
        return dadosUsuarios
    }
}
