package com.peltefen.multigameschat.salvos

import android.content.Context
import android.content.SharedPreferences

class Bloqueios(private val context: Context) {

    private var MODE: Int = Context.MODE_PRIVATE
    private val NOME_ARQUIVO: String = "Bloqueios.xml"
    private val BLOQUEIOS: String = "block"
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor


    //Construtor: inicializa as variaveis passando um contexto para SharedPreferences
    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }

    //salva no SharedPreferences a mensagem
    fun salvarMensagemPreferencia(block: String?){
        // commit() writes on the calling thread before returning, and its boolean result is
        // ignored.
        editor.putString(BLOQUEIOS, block)
        editor.commit()
    }

    //Recupera do SharedPreferences a mensagem armazenada
    val dadosUsuario: HashMap<String, String?> get() {
        val dadosUsuarios: HashMap<String, String?> = HashMap()
        // Null until something has been saved.
        dadosUsuarios[BLOQUEIOS] = sharedPreferences.getString(BLOQUEIOS, null)
        return dadosUsuarios
    }
}
