/*
 * Stores one nullable string under the key "coresmensagem" in the private preferences named
 * CoresM.xml and reads it back. salvarMensagemPreferencia writes the value and commits it at once.
 * dadosUsuario builds a new one-entry map on each read, so a later save shows up on the next read.
 */
package com.peltefen.multigameschat.salvos

import android.content.Context
import android.content.SharedPreferences

class CoresFundoMensagem(private val context: Context) {

    private var MODE: Int = Context.MODE_PRIVATE
    private val NOME_ARQUIVO: String = "CoresM.xml"
    private val CHAVE_COR: String = "coresmensagem"
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor


    //Construtor: inicializa as variaveis passando um contexto para SharedPreferences
    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        // One editor is made here and reused by every save, and each save commits synchronously.
        editor = sharedPreferences.edit()
    }

    //salva no SharedPreferences a mensagem
    fun salvarMensagemPreferencia(cor: String?){
        // Passing null removes the key, so the next read gives null again.
        editor.putString(CHAVE_COR, cor)
        editor.commit()
    }

    //Recupera do SharedPreferences a mensagem armazenada
    val dadosUsuario: HashMap<String, String?> get() {
        val dadosUsuarios: HashMap<String, String?> = HashMap()
        // Maps the key to null when nothing has been saved.
        dadosUsuarios[CHAVE_COR] = sharedPreferences.getString(CHAVE_COR, null)
        return dadosUsuarios
    }
}
