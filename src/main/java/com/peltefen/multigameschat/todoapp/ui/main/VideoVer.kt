package com.peltefen.multigameschat.todoapp.ui.main

// Guarda o link do video que a pagina do chat abre no navegador.
class VideoVer {
    companion object {
        @JvmField
        var linkVideo: String? = null
    }
}
