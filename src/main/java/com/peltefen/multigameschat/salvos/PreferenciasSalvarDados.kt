package com.peltefen.multigameschat.salvos

import android.content.Context
import android.content.SharedPreferences

/**
 * The logged-in user: "id" (the account id, first taken from ANDROID_ID), "nome" and
 * "imagemperfil" (picture URL).
 */
class PreferenciasSalvarDados(private val context: Context) {

    private var MODE: Int = Context.MODE_PRIVATE
    private val NOME_ARQUIVO: String = "usuario.xml"
    private val CHAVE_ID: String = "id"
    private val CHAVE_NOME: String = "nome"
    private val CHAVE_IMAGEM: String = "imagemperfil"
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor

    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }

    //salva as tres chaves juntas; null apaga a chave
    fun salvarUsuarioPreferencia(nome: String?, id: String?, imagem: String?) {
        editor.putString(CHAVE_NOME, nome)
        editor.putString(CHAVE_ID, id)
        editor.putString(CHAVE_IMAGEM, imagem)
        editor.commit()
    }

    //Recupera do SharedPreferences (null quando nada foi salvo)
    val dadosUsuario: HashMap<String, String?> get() {
        val dadosUsuarios: HashMap<String, String?> = HashMap()
        dadosUsuarios[CHAVE_ID] = sharedPreferences.getString(CHAVE_ID, null)
        dadosUsuarios[CHAVE_NOME] = sharedPreferences.getString(CHAVE_NOME, null)
        dadosUsuarios[CHAVE_IMAGEM] = sharedPreferences.getString(CHAVE_IMAGEM, null)
        return dadosUsuarios
    }
}
