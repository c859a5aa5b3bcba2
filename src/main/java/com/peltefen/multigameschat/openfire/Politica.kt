/*
 * Stores one nullable string under the key "politica" in the private preferences file politica.xml
 * and reads it back inside a one-entry map. Saving uses commit, so the calling thread waits until
 * the value has been written to disk.
 */
package com.peltefen.multigameschat.openfire

import android.content.Context
import android.content.SharedPreferences

class Politica(private val context: Context) {

    private var MODE: Int = Context.MODE_PRIVATE
    private val NOME_ARQUIVO: String = "politica.xml"
    private val CHAVE_POLITICA: String = "politica"
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor

    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        // A single editor is created per instance and reused by every save; each commit writes
        // whatever was put since the last one.
        editor = sharedPreferences.edit()
    }

    //salva no SharedPreferences; null apaga a chave
    fun salvarUsuarioPreferencia(politica: String?) {
        editor.putString(CHAVE_POLITICA, politica)
        editor.commit()
    }

    //Recupera do SharedPreferences (null quando nada foi salvo)
    val dadosUsuario: HashMap<String, String?> get() {
        val dadosUsuarios: HashMap<String, String?> = HashMap()
        dadosUsuarios[CHAVE_POLITICA] = sharedPreferences.getString(CHAVE_POLITICA, null)
        return dadosUsuarios
    }
}
