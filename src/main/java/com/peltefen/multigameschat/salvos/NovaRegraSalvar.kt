/*
 * Keeps one nullable string, stored as "regra" in novaregra.xml, behind a save method and a
 * map-returning getter. The save commits on the caller's thread; a read after a save in the same
 * process sees the new value through the shared in-memory preferences.
 */
package com.peltefen.multigameschat.salvos

import android.content.Context
import android.content.SharedPreferences

class NovaRegraSalvar(private val context: Context) {

    private var MODE: Int = Context.MODE_PRIVATE
    private val NOME_ARQUIVO: String = "novaregra.xml"
    private val CHAVE_REGRA: String = "regra"
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor

    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }

    //salva no SharedPreferences; null apaga a chave
    fun salvarMensagemPreferencia(regra: String?) {
        editor.putString(CHAVE_REGRA, regra)
        editor.commit()
    }

    //Recupera do SharedPreferences (null quando nada foi salvo)
    val dadosUsuario: HashMap<String, String?> get() {
        val dadosUsuarios: HashMap<String, String?> = HashMap()
        dadosUsuarios[CHAVE_REGRA] = sharedPreferences.getString(CHAVE_REGRA, null)
        return dadosUsuarios
    }
}
