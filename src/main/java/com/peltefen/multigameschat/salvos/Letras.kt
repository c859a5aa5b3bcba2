/*
 * Keeps the chosen font as an asset path under "letras" in letras.xml. AddPosts writes it when its
 * font spinner changes, and reads it both to preselect the spinner and to send as the post's
 * "fonte".
 */
package com.peltefen.multigameschat.salvos

import android.content.Context
import android.content.SharedPreferences

class Letras(private val context: Context) {

    private var MODE: Int = Context.MODE_PRIVATE
    private val NOME_ARQUIVO: String = "letras.xml"
    private val CHAVE_LETRAS: String = "letras"
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor

    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }

    //salva no SharedPreferences; null apaga a chave
    fun salvarMensagemPreferencia(letras: String?) {
        editor.putString(CHAVE_LETRAS, letras)
        editor.commit()
    }

    //Recupera do SharedPreferences ("font/arial.ttf" quando nada foi salvo)
    val dadosUsuario: HashMap<String, String?> get() {
        val dadosUsuarios: HashMap<String, String?> = HashMap()
        // The default is a full asset path, so callers can pass the value straight to
        // Typeface.createFromAsset.
        dadosUsuarios[CHAVE_LETRAS] = sharedPreferences.getString(CHAVE_LETRAS, "font/arial.ttf")
        return dadosUsuarios
    }
}
