/*
 * Persists a single progress value as the string "salvar" in progresso.xml through one reused
 * editor. Reads are taken from the in-memory preferences and wrapped in a fresh map, so the
 * returned map can be modified without affecting what is stored.
 */
package com.peltefen.multigameschat.salvos

import android.content.Context
import android.content.SharedPreferences

class SalvarProgresso(private val context: Context) {

    private var MODE: Int = Context.MODE_PRIVATE
    private val NOME_ARQUIVO: String = "progresso.xml"
    private val CHAVE_SALVAR: String = "salvar"
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor

    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }

    //salva no SharedPreferences; null apaga a chave
    fun salvarMensagemPreferencia(salvar: String?) {
        editor.putString(CHAVE_SALVAR, salvar)
        editor.commit()
    }

    //Recupera do SharedPreferences (null quando nada foi salvo)
    val dadosUsuario: HashMap<String, String?> get() {
        val dadosUsuarios: HashMap<String, String?> = HashMap()
        dadosUsuarios[CHAVE_SALVAR] = sharedPreferences.getString(CHAVE_SALVAR, null)
        return dadosUsuarios
    }
}
