/*
 * Wraps one SharedPreferences file. The init block opens the file and creates a single editor that
 * every save reuses. The save method writes and commits, and dadosUsuario reads the value back
 * into a new one-entry map.
 */
package com.peltefen.multigameschat

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps one string under "cor" in the private preferences file Cores.xml.
 */
class Cores( private val context: Context) {
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor
    private var MODE: Int = Context.MODE_PRIVATE

    private val NOME_ARQUIVO = "Cores.xml"
    private val CHAVE_COR = "cor"

    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }


    fun salvarMensagemPreferencia(cor: String? ){
        // Passing null removes the key, so a later read yields null again.
        editor.putString(CHAVE_COR, cor)
        // commit writes synchronously before returning, so an immediate read sees the new value.
        editor.commit()
    }

    val dadosUsuario: HashMap<String, String?> get() {
        val dados: HashMap<String,String?> = HashMap()
        // The key is always present in the returned map; its value is null if nothing was saved.
        dados.put(CHAVE_COR, sharedPreferences.getString(CHAVE_COR, null))

        return dados
    }

}
