/*
 * Keeps one nullable string under "idiomas" in the private preferences named Idiomas.xml.
 * salvarMensagemPreferencia stores it and commits synchronously through an editor made once in
 * init. dadosUsuario returns a new one-entry map each time it is read, holding null if nothing was
 * ever saved.
 */
package com.peltefen.multigameschat.salvos

import android.content.Context
import android.content.SharedPreferences

class Idiomas(private val context: Context) {

    private var MODE: Int = Context.MODE_PRIVATE
    private val NOME_ARQUIVO: String = "Idiomas.xml"
    private val CHAVE_IDIOMAS: String = "idiomas"
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor


    //Construtor: inicializa as variaveis passando um contexto para SharedPreferences
    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }

    //salva no SharedPreferences a mensagem
    fun salvarMensagemPreferencia(idiomas: String?){
        // Saving null deletes the key, so later reads give null.
        editor.putString(CHAVE_IDIOMAS, idiomas)
        editor.commit()
    }

    //Recupera do SharedPreferences a mensagem armazenada
    val dadosUsuario: HashMap<String, String?> get() {
        val dadosUsuarios: HashMap<String, String?> = HashMap()
        // Each access reads the current stored value into a new map.
        dadosUsuarios[CHAVE_IDIOMAS] = sharedPreferences.getString(CHAVE_IDIOMAS, null)
        return dadosUsuarios
    }
}
