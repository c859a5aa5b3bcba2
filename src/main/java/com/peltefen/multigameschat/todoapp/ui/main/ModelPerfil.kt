package com.peltefen.multigameschat.todoapp.ui.main

/**
 * One user (profile, friend, ranking row, report). Field names are the backend's JSON keys, so
 * Gson fills it straight from a user object.
 */
class ModelPerfil {
    var id: String? = null
    var email: String? = null
    var nome: String? = null
    var foto: String? = null
    var imagemfundo: String? = null
    var pontos: String? = null
    var posts: String? = null
    var mensagens: String? = null
    var mensagem: String? = null
    var imagem: String? = null
    var video: String? = null
    var musica: String? = null
    var deletarlink: String? = null
    var denucianteid: String? = null
    var tempo: String? = null
}
