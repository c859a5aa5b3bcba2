/*
 * Persists one nullable string under "key" in the private keynotification.xml file and returns it
 * in a map keyed "key". Instances opened with this file name share one in-process preferences
 * object, so a save through one instance is seen by reads through another.
 */
package com.peltefen.multigameschat.salvos

import android.content.Context
import android.content.SharedPreferences

class KeyNotification(private val context: Context) {

    private var MODE: Int = Context.MODE_PRIVATE
    private val NOME_ARQUIVO: String = "keynotification.xml"
    private val CHAVE_KEY: String = "key"
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor

    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }

    //salva no SharedPreferences; null apaga a chave
    fun salvarMensagemPreferencia(key: String?) {
        editor.putString(CHAVE_KEY, key)
        // commit writes synchronously on the calling thread before returning.
        editor.commit()
    }

    //Recupera do SharedPreferences (null quando nada foi salvo)
    val dadosUsuario: HashMap<String, String?> get() {
        val dadosUsuarios: HashMap<String, String?> = HashMap()
        dadosUsuarios[CHAVE_KEY] = sharedPreferences.getString(CHAVE_KEY, null)
        return dadosUsuarios
    }
}
