/*
 * Persists a single string in SharedPreferences. The init block opens the file and one editor
 * shared by all saves. salvarUsuarioPreferencia writes and commits the value, and dadosUsuario
 * returns a new map with that value on each access.
 */
package com.peltefen.multigameschat

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps one string under "fundo" in the private preferences file Fundo.xml.
 */
class FundoImagem (private val context: Context) {

    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor
    private var MODE: Int = Context.MODE_PRIVATE

    private val NOME_ARQUIVO = "Fundo.xml"
    private val CHAVE_FUNDO = "fundo"

    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }


    fun salvarUsuarioPreferencia(fundo: String? ){
        // Saving null deletes the entry.
        editor.putString(CHAVE_FUNDO, fundo)
        // commit blocks until written, so the next dadosUsuario read returns this value.
        editor.commit()
    }

    val dadosUsuario: HashMap<String, String?> get() {
        val dados: HashMap<String,String?> = HashMap()
        // Yields null for the value if nothing is stored; the key is always present.
        dados.put(CHAVE_FUNDO, sharedPreferences.getString(CHAVE_FUNDO, null))

        return dados
    }

}
