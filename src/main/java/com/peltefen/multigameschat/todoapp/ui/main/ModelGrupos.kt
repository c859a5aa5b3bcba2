package com.peltefen.multigameschat.todoapp.ui.main

/**
 * One group of recuperaruserdadosgrupos.php: email and nome are the admin's id and name; an empty
 * senha means an open group.
 */
class ModelGrupos {
    var email: String? = null
    var nome: String? = null
    var nomegrupo: String? = null
    var idgrupo: String? = null
    var imagem: String? = null
    var senha: String? = null
}
