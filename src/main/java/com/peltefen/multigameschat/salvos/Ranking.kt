/*
 * Stores one nullable string under "ranking" in ranking.xml and hands it back in a one-entry map.
 * The value is kept as given, with no check on its format.
 */
package com.peltefen.multigameschat.salvos

import android.content.Context
import android.content.SharedPreferences

class Ranking(private val context: Context) {

    private var MODE: Int = Context.MODE_PRIVATE
    private val NOME_ARQUIVO: String = "ranking.xml"
    private val CHAVE_RANKING: String = "ranking"
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor

    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }

    //salva no SharedPreferences; null apaga a chave
    fun salvarMensagemPreferencia(ranking: String?) {
        editor.putString(CHAVE_RANKING, ranking)
        // commit blocks until the write finishes, so call it where a short disk wait is
        // acceptable.
        editor.commit()
    }

    //Recupera do SharedPreferences (null quando nada foi salvo)
    val dadosUsuario: HashMap<String, String?> get() {
        val dadosUsuarios: HashMap<String, String?> = HashMap()
        dadosUsuarios[CHAVE_RANKING] = sharedPreferences.getString(CHAVE_RANKING, null)
        return dadosUsuarios
    }
}
