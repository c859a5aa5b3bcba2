/*
 * Remembers two nullable strings, "publica" and "privada", in ultimamensagem.xml, and returns both
 * in one two-entry map that contains both keys even when their values are null.
 */
package com.peltefen.multigameschat.salvos

import android.content.Context
import android.content.SharedPreferences

class UltimaMensagemPublicaPrivada(private val context: Context) {

    private var MODE: Int = Context.MODE_PRIVATE
    private val NOME_ARQUIVO: String = "ultimamensagem.xml"
    private val CHAVE_PUBLICA: String = "publica"
    private val CHAVE_PRIVADA: String = "privada"
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor

    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }

    //salva as duas chaves juntas; null apaga a chave
    fun salvarMensagemPreferencia(publica: String?, privada: String?) {
        editor.putString(CHAVE_PUBLICA, publica)
        editor.putString(CHAVE_PRIVADA, privada)
        // Both puts go out in this single commit, so the pair is stored together. A caller
        // updating only one side must pass the other's current value again, since passing null
        // removes it.
        editor.commit()
    }

    //Recupera do SharedPreferences (null quando nada foi salvo)
    val dadosUsuario: HashMap<String, String?> get() {
        val dadosUsuarios: HashMap<String, String?> = HashMap()
        dadosUsuarios[CHAVE_PUBLICA] = sharedPreferences.getString(CHAVE_PUBLICA, null)
        dadosUsuarios[CHAVE_PRIVADA] = sharedPreferences.getString(CHAVE_PRIVADA, null)
        return dadosUsuarios
    }
}
