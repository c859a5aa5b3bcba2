package com.peltefen.multigameschat.openfire

/**
 * One shop item: id picks the purchase, nome is a string resource name, pontos the price and
 * image a drawable name.
 */
data class MenuAdapterLoja(val id: String?, val nome: String?, val pontos: String?, val image: String?)
