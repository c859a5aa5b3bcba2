/*
 * Keeps one nullable string under "videos" in progressovideos.xml. The editor is created once in
 * init, and every save puts the value and commits it synchronously; the getter reads the current
 * value into a new one-entry map.
 */
package com.peltefen.multigameschat.salvos

import android.content.Context
import android.content.SharedPreferences

class SalvarProgressoVideos(private val context: Context) {

    private var MODE: Int = Context.MODE_PRIVATE
    private val NOME_ARQUIVO: String = "progressovideos.xml"
    private val CHAVE_VIDEOS: String = "videos"
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor

    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }

    //salva no SharedPreferences; null apaga a chave
    fun salvarMensagemPreferencia(videos: String?) {
        editor.putString(CHAVE_VIDEOS, videos)
        editor.commit()
    }

    //Recupera do SharedPreferences (null quando nada foi salvo)
    val dadosUsuario: HashMap<String, String?> get() {
        val dadosUsuarios: HashMap<String, String?> = HashMap()
        dadosUsuarios[CHAVE_VIDEOS] = sharedPreferences.getString(CHAVE_VIDEOS, null)
        return dadosUsuarios
    }
}
