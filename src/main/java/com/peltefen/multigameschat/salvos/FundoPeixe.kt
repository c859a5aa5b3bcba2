/*
 * Saves one nullable string under "fundopeixe" in the private preferences named FundoPeixe.xml and
 * reads it back. salvarMensagemPreferencia writes and commits right away through a shared editor.
 * dadosUsuario rebuilds a one-entry map on each access, giving null until a value is stored.
 */
package com.peltefen.multigameschat.salvos

import android.content.Context
import android.content.SharedPreferences

class FundoPeixe(private val context: Context) {

    private var MODE: Int = Context.MODE_PRIVATE
    private val NOME_ARQUIVO: String = "FundoPeixe.xml"
    private val CHAVE_FUNDO_PEIXE: String = "fundopeixe"
    private val sharedPreferences: SharedPreferences
    private val editor: SharedPreferences.Editor


    //Construtor: inicializa as variaveis passando um contexto para SharedPreferences
    init {
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE)
        editor = sharedPreferences.edit()
    }

    //salva no SharedPreferences a mensagem
    fun salvarMensagemPreferencia(fundopeixe: String?){
        // A null argument removes the stored key instead of saving an empty value.
        editor.putString(CHAVE_FUNDO_PEIXE, fundopeixe)
        editor.commit()
    }

    //Recupera do SharedPreferences a mensagem armazenada
    val dadosUsuario: HashMap<String, String?> get() {
        val dadosUsuarios: HashMap<String, String?> = HashMap()
        // Read fresh on each access, so the map reflects the latest commit.
        dadosUsuarios[CHAVE_FUNDO_PEIXE] = sharedPreferences.getString(CHAVE_FUNDO_PEIXE, null)
        return dadosUsuarios
    }
}
