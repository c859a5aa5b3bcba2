package com.peltefen.multigameschat.salvos

import android.content.Context
import android.content.SharedPreferences

class Contar(private val context: Context) {

    private var MODE: Int = Context.MODE_PRIVATE
    private val NOME_ARQUIVO: String = "contar.xml"
    private val CHAVE_CONTAR: String = "contar"
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor


    //Construtor: inicializa as variaveis passando um contexto para SharedPreferences
    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }

    //salva no SharedPreferences a mensagem
    fun salvarMensagemPreferencia(contar: Int?){
        // A null contar throws NullPointerException before anything is written.
        editor.putInt(CHAVE_CONTAR, contar!!)
        editor.commit()
    }

    //Recupera do SharedPreferences a mensagem armazenada
    val dadosUsuario: HashMap<String, Int> get() {
        val dadosUsuarios: HashMap<String, Int> = HashMap()
        // Reads 0 when nothing was saved, so a stored 0 and an empty store look the same.
        dadosUsuarios[CHAVE_CONTAR] = sharedPreferences.getInt(CHAVE_CONTAR, 0)
        return dadosUsuarios
    }
}
