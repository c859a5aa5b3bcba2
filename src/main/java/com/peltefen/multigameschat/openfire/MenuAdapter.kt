package com.peltefen.multigameschat.openfire

/**
 * One entry of the MyMenu grid: id ("1".."11") picks icon and screen, nome is the label.
 */
class MenuAdapter(val id: String?, private val nome: String?) {
    fun getNome(): String? = nome
}
