/*
 * Holds one post's values with no logic. Each setter assigns its field unchanged and nothing is
 * validated or converted, so counts and ids keep whatever the JSON or the caller supplies.
 */
package com.peltefen.multigameschat.todoapp.ui.main

/**
 * One post of the feed, with the backend's JSON keys as field names (Gson fills it directly).
 * Callers use both the property form and the get/set form, so the fields are plain JVM fields
 * and the accessors the callers name are written out.
 */
class ModelPosts {
    /**
     * id is a numeric Int that defaults to 0, while idpost is a separate nullable string.
     */
    @JvmField var id: Int = 0
    @JvmField var idpost: String? = null
    @JvmField var email: String? = null
    @JvmField var nome: String? = null
    @JvmField var foto: String? = null
    @JvmField var imagem: String? = null
    @JvmField var emaildestinatario: String? = null
    @JvmField var mensagem: String? = null
    /**
     * The reaction and comment counters are Ints defaulting to 0; AddPosts sends them to the
     * backend as the text "0".
     */
    @JvmField var emojinlike: Int = 0
    @JvmField var emojindislike: Int = 0
    @JvmField var emojincoracao: Int = 0
    @JvmField var emojinzangado: Int = 0
    @JvmField var emojinrindo: Int = 0
    @JvmField var emojinolhocora: Int = 0
    @JvmField var comentarios: Int = 0
    @JvmField var likesotacoins: String? = null
    @JvmField var minhafoto: String? = null
    @JvmField var meunome: String? = null
    @JvmField var fonte: String? = null
    @JvmField var audio: String? = null
    @JvmField var video: String? = null
    @JvmField var videothumbnail: String? = null
    @JvmField var criado: String? = null
    @JvmField var mensagemcomparti: String? = null
    @JvmField var ads: String? = null

    fun getEmail() = email
    fun getAudio() = audio
    /**
     * Every field has a setter except ads, which can only be set through the field itself.
     */
    fun setId(v: Int) { id = v }
    fun setIdpost(v: String?) { idpost = v }
    fun setEmail(v: String?) { email = v }
    fun setNome(v: String?) { nome = v }
    fun setFoto(v: String?) { foto = v }
    fun setImagem(v: String?) { imagem = v }
    fun setEmaildestinatario(v: String?) { emaildestinatario = v }
    fun setMensagem(v: String?) { mensagem = v }
    fun setEmojinlike(v: Int) { emojinlike = v }
    fun setEmojindislike(v: Int) { emojindislike = v }
    fun setEmojincoracao(v: Int) { emojincoracao = v }
    fun setEmojinzangado(v: Int) { emojinzangado = v }
    fun setEmojinrindo(v: Int) { emojinrindo = v }
    fun setEmojinolhocora(v: Int) { emojinolhocora = v }
    fun setComentarios(v: Int) { comentarios = v }
    fun setLikesotacoins(v: String?) { likesotacoins = v }
    fun setMinhafoto(v: String?) { minhafoto = v }
    fun setMeunome(v: String?) { meunome = v }
    fun setFonte(v: String?) { fonte = v }
    fun setAudio(v: String?) { audio = v }
    fun setVideo(v: String?) { video = v }
    fun setVideothumbnail(v: String?) { videothumbnail = v }
    fun setCriado(v: String?) { criado = v }
    fun setMensagemcomparti(v: String?) { mensagemcomparti = v }
}
