package com.peltefen.multigameschat.adapitadores

/**
 * One item of the otacoins catalogue (LojaComprar), filled from the backend's JSON.
 */
class ConfigReceber {
    var idproduto: String? = null
    var imagem: String? = null
    var texto: String? = null
    var otacoins: String? = null
}
