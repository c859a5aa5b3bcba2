package com.peltefen.multigameschat.salvos

import android.content.Context
import android.content.SharedPreferences

class GrupoNome(private val context: Context) {

    private var MODE: Int = Context.MODE_PRIVATE
    /**
     * Changing this file name makes group names saved earlier unreadable.
     */
    private val NOME_ARQUIVO: String = "Grupo.xml"
    private val CHAVE_GRUPO: String = "grupo"
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor


    //Construtor: inicializa as variaveis passando um contexto para SharedPreferences
    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }

    //salva no SharedPreferences a mensagem
    fun salvarMensagemPreferencia(grupo: String?){
        editor.putString(CHAVE_GRUPO, grupo)
        // Blocks until the value has been written.
        editor.commit()
    }

    //Recupera do SharedPreferences a mensagem armazenada
    val dadosUsuario: HashMap<String, String?> get() {
        val dadosUsuarios: HashMap<String, String?> = HashMap()
        // Null until a group name is saved.
        dadosUsuarios[CHAVE_GRUPO] = sharedPreferences.getString(CHAVE_GRUPO, null)
        return dadosUsuarios
    }
}
