package com.peltefen.multigameschat.salvos

import android.content.Context
import android.content.SharedPreferences

class Admin(private val context: Context) {

    private var MODE: Int = Context.MODE_PRIVATE
    /**
     * getSharedPreferences names the file after this string, so changing it opens a new, empty
     * store and values saved earlier stop being read.
     */
    private val NOME_ARQUIVO: String = "Admin.xml"
    private val CHAVE_ADMIN: String = "admin"
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor


    //Construtor: inicializa as variaveis passando um contexto para SharedPreferences
    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }

    //salva no SharedPreferences a mensagem
    fun salvarMensagemPreferencia(admin: String?){
        // A null admin removes the key, so a later read gives null again.
        editor.putString(CHAVE_ADMIN, admin)
        editor.commit()
    }

    //Recupera do SharedPreferences a mensagem armazenada
    val dadosUsuario: HashMap<String, String?> get() {
        val dadosUsuarios: HashMap<String, String?> = HashMap()
        dadosUsuarios[CHAVE_ADMIN] = sharedPreferences.getString(CHAVE_ADMIN, null)
        return dadosUsuarios
    }
}
