/*
 * Stores and reads one setting through SharedPreferences. Construction opens the file and a single
 * reusable editor. salvarNotificacao writes the value and commits it, and dadosUsuario builds a
 * fresh map holding the current value each time it is read.
 */
package com.peltefen.multigameschat

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps one string under "notificacao" in the private preferences file Notificacao.xml.
 */
class DesativarAtivarNotificacao( private val context: Context) {
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor
    private var MODE: Int = Context.MODE_PRIVATE

    private val NOME_ARQUIVO = "Notificacao.xml"
    private val CHAVE_NOTIFICACAO = "notificacao"

    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }


    fun salvarNotificacao(notificacao: String? ){
        // A null argument clears the stored value rather than storing a text.
        editor.putString(CHAVE_NOTIFICACAO, notificacao)
        // Synchronous commit, so the value is on disk before the call returns.
        editor.commit()
    }

    val dadosUsuario: HashMap<String, String?> get() {
        val dados: HashMap<String,String?> = HashMap()
        // Null when the setting was never saved or was cleared, and the map still contains the
        // key.
        dados.put(CHAVE_NOTIFICACAO, sharedPreferences.getString(CHAVE_NOTIFICACAO, null))

        return dados
    }

}
