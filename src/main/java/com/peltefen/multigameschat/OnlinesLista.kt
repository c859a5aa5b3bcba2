/*
 * Holds one entry of an online-users list as mutable properties: nullable Strings plus tempo, a
 * Long. The no-argument constructor leaves every string null and tempo at 0. The full constructor
 * copies its eleven arguments and sets tempo from the device clock when the object is built.
 */
package com.peltefen.multigameschat

import java.util.Date

class OnlinesLista {
    var usuario: String? = null
    var imagemPerfil: String? = null
    var email: String? = null
    var id: String? = null
    var tempo2: String? = null
    var nomeoutro: String? = null
    var imagemoutro: String? = null
    var online: String? = null
    var alertaMensagens: String? = null
    var pontos: String? = null
    var mensagemExtra: String? = null
    /**
     * Epoch milliseconds set by the full constructor; it has no relation to tempo2, which is a
     * caller-supplied String.
     */
    var tempo: Long = 0


    /**
     * Leaves all fields unset so they can be assigned one by one.
     */
    constructor() {

    }

    /**
     * Argument order (id third, email eighth) differs from property order, so positional calls
     * must follow this list.
     */
    constructor(
        usuario: String?,
        imagemPerfil: String?,
        id: String?,
        alertaMensagens: String?,
        online: String?,
        pontos: String?,
        mensagemExtra: String?,
        email: String?,
        tempo2: String?,
        nomeoutro: String?,
        imagemoutro: String?
    ) {
        this.usuario = usuario
        this.imagemPerfil = imagemPerfil
        this.email = email
        this.id = id
        this.tempo2 = tempo2
        this.nomeoutro = nomeoutro
        this.imagemoutro = imagemoutro
        this.online = online
        this.alertaMensagens = alertaMensagens
        this.pontos = pontos
        this.mensagemExtra = mensagemExtra
        // Not taken from an argument: it marks construction time on this device, and two objects
        // built a moment apart get different values.
        this.tempo = Date().time
    }
}
