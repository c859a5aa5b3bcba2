/*
 * Saves and reloads one string via SharedPreferences. Construction opens the file and keeps one
 * editor for every write. salvarMensagemPreferencia stores and commits the value, and dadosUsuario
 * returns it in a newly built single-entry map.
 */
package com.peltefen.multigameschat

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps one string under "idiomas" in the private preferences file Idiomas.xml.
 */
class Idiomas( private val context: Context) {

    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor
    private var MODE: Int = Context.MODE_PRIVATE

    private val NOME_ARQUIVO = "Idiomas.xml"
    private val CHAVE_IDIOMAS = "idiomas"

    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }


    fun salvarMensagemPreferencia(idiomas: String? ){
        // null removes the stored entry instead of writing a text.
        editor.putString(CHAVE_IDIOMAS, idiomas)
        // commit is synchronous, so a read right after sees the new value.
        editor.commit()
    }

    val dadosUsuario: HashMap<String, String?> get() {
        val dados: HashMap<String,String?> = HashMap()
        // The value is null until something has been saved.
        dados.put(CHAVE_IDIOMAS, sharedPreferences.getString(CHAVE_IDIOMAS, null))

        return dados
    }

}
