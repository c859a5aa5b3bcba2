package com.peltefen.multigameschat.todoapp.ui.main

/**
 * One chat message or comment, with the field names of the backend's message JSON. Every field
 * is nullable and defaults to null, so the class also has a no-argument constructor.
 */
class ModelMensagem2(
    var nome: String? = null,
    var email: String? = null,
    var id: String? = null,
    var idgrupo: String? = null,
    var mensagem: String? = null,
    var foto: String? = null,
    var likes: String? = null,
    var imagem: String? = null,
    var video: String? = null,
    var audio: String? = null,
    var pontos: String? = null,
    var mensagemcompart: String? = null,
    var emaildestinatario: String? = null,
    var alerta: String? = null,
    var fontemensagem: String? = null,
    var adminis: String? = null,
    var corfundo: String? = null,
    var reserva: String? = null,
    var idprivado: String? = null,
    var datas: String? = null,
    var ads: String? = null,
    var escudoprata: String? = null,
    var escudoouro: String? = null,
    var escudobronze: String? = null,
    var escudotriplo: String? = null,
    var escudocomespadas: String? = null,
    var zumbi6: String? = null,
    var zumbi7: String? = null,
    var bomb2: String? = null,
    var fonte3: String? = null,
    var cobra: String? = null,
    var vampiro: String? = null,
    var rato: String? = null,
    var barata: String? = null,
    var esfera1: String? = null,
    var esfera2: String? = null,
    var esfera3: String? = null,
    var esfera4: String? = null,
    var esfera5: String? = null,
    var esfera6: String? = null,
    var esfera7: String? = null
)
