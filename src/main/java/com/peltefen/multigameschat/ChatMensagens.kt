/*
 * Holds one chat message as mutable properties: every field is a nullable String except tempo, a
 * Long. The no-argument constructor leaves every field null and tempo at 0. The full constructor
 * copies each argument into the property of the same name and stamps tempo itself, so tempo is
 * never a parameter.
 */
package com.peltefen.multigameschat

import java.util.Date

class ChatMensagens {

    var mensagem: String? = null
    var mensagem2: String? = null
    var usuario: String? = null
    var imagemPerfil: String? = null
    var id: String? = null
    var linkImagem: String? = null
    var like: String? = null
    var pontos: String? = null
    var visualizar: String? = null
    var mensagemCompartilhada: String? = null
    var video: String? = null
    var audio: String? = null
    var prata: String? = null
    var bronze: String? = null
    var ouro: String? = null
    var triplo: String? = null
    var zumbi: String? = null
    var zumbi2: String? = null
    var fonte: String? = null
    var fonte2: String? = null
    var bomba: String? = null
    var admin: String? = null
    var mensagemfundo: String? = null
    /**
     * Milliseconds since the epoch at the moment the full constructor ran; stays 0 for an object
     * built with the no-argument constructor unless set later.
     */
    var tempo: Long = 0

    /**
     * Has the same effect as assigning the audio property directly.
     */
    fun definirAudio(audio: String?) {
        this.audio = audio
    }


    /**
     * Creates an instance with all strings null and tempo 0, to be filled through the setters.
     */
    constructor() {

    }



    /**
     * Parameter order differs from the property order above (zumbi, bomba and admin come before
     * zumbi2, fonte and fonte2), so positional callers must follow this list, not the
     * declarations.
     */
    constructor(
        mensagem: String?,
        mensagem2: String?,
        usuario: String?,
        imagemPerfil: String?,
        id: String?,
        linkImagem: String?,
        like: String?,
        pontos: String?,
        visualizar: String?,
        mensagemCompartilhada: String?,
        video: String?,
        audio: String?,
        prata: String?,
        bronze: String?,
        ouro: String?,
        triplo: String?,
        zumbi: String?,
        bomba: String?,
        admin: String?,
        zumbi2: String?,
        fonte: String?,
        fonte2: String?,
        mensagemfundo: String?
    ) {
        this.mensagem = mensagem
        this.mensagem2 = mensagem2
        this.usuario = usuario
        this.imagemPerfil = imagemPerfil
        this.id = id
        this.linkImagem = linkImagem
        this.like = like
        this.pontos = pontos
        this.visualizar = visualizar
        this.mensagemCompartilhada = mensagemCompartilhada
        this.video = video
        this.audio = audio
        this.prata = prata
        this.bronze = bronze
        this.ouro = ouro
        this.triplo = triplo
        this.zumbi = zumbi
        this.zumbi2 = zumbi2
        this.fonte = fonte
        this.fonte2 = fonte2
        this.bomba = bomba
        this.admin = admin
        this.mensagemfundo = mensagemfundo
        // Uses the device clock, so tempo records when this object was built on this device.
        this.tempo = Date().time
    }


}
