/*
 * Keeps two nullable strings, "cor" and "fonte", in the private preferences named Fontes.xml.
 * salvarMensagemPreferencia writes both with one editor and commits them together. dadosUsuario
 * returns a new map holding both keys, so callers always get two entries, each possibly null.
 */
package com.peltefen.multigameschat.salvos

import android.content.Context
import android.content.SharedPreferences

class Fontes(private val context: Context) {

    private var MODE: Int = Context.MODE_PRIVATE
    private val NOME_ARQUIVO: String = "Fontes.xml"
    private val CHAVE_COR: String = "cor"
    private val CHAVE_FONTE: String = "fonte"

    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor


    //Construtor: inicializa as variaveis passando um contexto para SharedPreferences
    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        // The editor is created once and shared by all saves, and each save ends in a synchronous
        // commit.
        editor = sharedPreferences.edit()
    }

    //salva no SharedPreferences a mensagem
    fun salvarMensagemPreferencia(cor:String?,fonte: String?){

        // Both values go into one commit, so they are stored together, and a null for either one
        // removes that key only.
        editor.putString(CHAVE_COR, cor)

        editor.putString(CHAVE_FONTE, fonte)
        editor.commit()
    }

    //Recupera do SharedPreferences a mensagem armazenada
    val dadosUsuario: HashMap<String, String?> get() {
        val dadosUsuarios: HashMap<String, String?> = HashMap()


        // A missing key reads as null, so after one save with fonte null the map holds the colour
        // and null.
        dadosUsuarios[CHAVE_COR] = sharedPreferences.getString(CHAVE_COR, null)

        dadosUsuarios[CHAVE_FONTE] = sharedPreferences.getString(CHAVE_FONTE, null)
        return dadosUsuarios
    }
}
