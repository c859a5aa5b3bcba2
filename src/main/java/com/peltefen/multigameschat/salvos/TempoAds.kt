/*
 * Stores a single string under "ads" in tempoads.xml as text and returns it in a one-entry map.
 * Any interpretation of the value, such as a time, is left to callers.
 */
package com.peltefen.multigameschat.salvos

import android.content.Context
import android.content.SharedPreferences

class TempoAds(private val context: Context) {

    private var MODE: Int = Context.MODE_PRIVATE
    private val NOME_ARQUIVO: String = "tempoads.xml"
    private val CHAVE_ADS: String = "ads"
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor

    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }

    //salva no SharedPreferences; null apaga a chave
    fun salvarMensagemPreferencia(ads: String?) {
        editor.putString(CHAVE_ADS, ads)
        // The commit runs on the calling thread and waits for the disk write.
        editor.commit()
    }

    //Recupera do SharedPreferences (null quando nada foi salvo)
    val dadosUsuario: HashMap<String, String?> get() {
        val dadosUsuarios: HashMap<String, String?> = HashMap()
        dadosUsuarios[CHAVE_ADS] = sharedPreferences.getString(CHAVE_ADS, null)
        return dadosUsuarios
    }
}
