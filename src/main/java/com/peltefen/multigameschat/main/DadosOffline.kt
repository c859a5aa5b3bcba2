package com.peltefen.multigameschat.main

import android.content.Context
import java.io.File

/**
 * Offline cache of the last server answers: one file filesDir/<nome>.json each.
 */
class DadosOffline {

    fun gravarFile(nome: String, dados: String, context: Context) {
        File(context.filesDir, "$nome.json").writeText(dados, Charsets.UTF_8)
    }

    // throws when nothing was cached yet; callers catch it
    fun lerFile(nome: String, context: Context): String {
        return File(context.filesDir, "$nome.json").readText(Charsets.UTF_8)
    }
}
