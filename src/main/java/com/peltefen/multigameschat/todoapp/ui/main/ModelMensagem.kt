/*
 * Holds one message record in which every property is nullable and starts as null, so a reader
 * must null-check each one; likes, id and pontos hold integers and all others hold strings.
 */
package com.peltefen.multigameschat.todoapp.ui.main

class ModelMensagem {

    var nome:String? = null
    var email:String? = null
    var imagem:String? = null
    var triplo:String? = null
    var bronze:String? = null
    var mensagemfundo:String? = null
    var prata:String? = null
    var ouro:String? = null
    var bomba:String? = null
    var zumbi:String? = null
    var zumbi2:String? = null
    var fonte:String? = null
    var fonte2:String? = null
    var admin:String? = null
    var emaildestinatario:String? = null
    var mensagem:String? = null
    var foto:String? = null
    /**
     * Numeric fields stay null, not zero, until they are set.
     */
    var likes:Int? = null
    var id:Int? = null
    var mensagemcomparti:String? = null
    var criado:String? = null
    var audio:String? = null
    var video:String? = null
    var pontos:Int? = null
    var videothumbnail:String? = null
    var idcomentario:String? = null
}
