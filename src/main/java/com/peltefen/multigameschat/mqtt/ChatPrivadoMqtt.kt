/*
 * A one-to-one chat screen that fills in ChatBase's hooks (layout, room key, server scripts,
 * typing socket, listeners), so the shared base code drives loading, sending and typing events.
 * onCreate takes the other user's id from the intent, fetches that user's profile for the title,
 * joins the typing channel, loads the messages and starts delayed music and ad loaders. The room
 * key is both emails sorted and joined, so both users reach the same conversation. Attachment
 * pickers return to onActivityResult, which uploads the chosen file on an IO coroutine. The other
 * user's id and the attachment paths live in the companion, so they are static and shared by every
 * instance.
 */
package com.peltefen.multigameschat.mqtt

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.provider.MediaStore
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.toolbox.JsonArrayRequest
import com.bumptech.glide.Glide
import com.peltefen.multigameschat.MyApplication
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.RealPathUtil
import com.peltefen.multigameschat.adapitadores.EnviarNotif
import com.peltefen.multigameschat.adapitadores.Notifi
import com.peltefen.multigameschat.adapitadores.PerfilDialogo2
import com.peltefen.multigameschat.main.WebViewPostGet
import com.peltefen.multigameschat.salvos.Letras
import com.peltefen.multigameschat.testar.Upload
import com.peltefen.multigameschat.todoapp.ui.main.ModelMensagem2
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

class ChatPrivadoMqtt : ChatBase(Companion) {

    /**
     * Set to 1 by the video picker, 3 by the audio picker and 5 when a cropped image comes back.
     */
    var pegarValor = 0
    var mVideos = true
    var mAudios = true
    var escolher = "Fotos"

    private var outroNome: String? = null
    private var outroFoto: String? = null

    override val layout get() = R.layout.activity_chat_privado
    override val tag get() = "CHATPRIVADO"
    override val campoSala get() = "idprivado"
    /**
     * For users "x" and "y" both sides get "x_y", whichever of them opens the chat.
     */
    override val sala get() = chave(idPrivado)
    override val phpEnviar get() = "enviarmensagemprivada.php"
    override val semTexto get() = "vazio"
    override val socketDigitando get() = MyApplication.socketprivado
    /**
     * Backed by the companion's imagemEnviar, so the base class's attachment and the static field
     * are always the same value.
     */
    override var anexo: String?
        get() = imagemEnviar
        set(valor) { imagemEnviar = valor }
    override val video get() = videosPegar
    override val audio get() = musics

    /**
     * limite is the page size; the server is asked for at most that many messages of this pair's
     * room.
     */
    override fun urlMensagens(id: String) = BASE + "recuperarmensagemprivada.php?idprivado=" + enc(chave(id)) + "&limite=" + limite
    override fun rolagem() = MensagensScrollListener(this)
    override fun estilos() = FontStyleCheckedListener(this)
    override fun ouvinte(context: Context) = SocketListener(context)
    override fun ouvinteDigitando(context: Context) = SocketListenerDigitando(context)

    override fun novoCampo() = MimeTypeEditText(arrayOf("image/png", "image/gif", "image/jpeg", "image/webp"), this).apply {
        (Letras(this@ChatPrivadoMqtt).dadosUsuario["letras"] as String?)?.let { runCatching { typeface = Typeface.createFromAsset(assets, it) } }
        addTextChangedListener(DigitandoTextWatcher(this@ChatPrivadoMqtt, "\uD83D\uDE04", ""))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, idPrivado keeps whatever value was set earlier, through the intent or
        // setIdPrivado.
        intent.getStringExtra("privado")?.let { idPrivado = it }
        fila.add(JsonArrayRequest(Request.Method.GET, BASE + "recuperarusuarioperfil.php?email=" + enc(idPrivado), null, { r ->
            r.optJSONObject(0)?.let {
                outroNome = it.optString("nome")
                outroFoto = it.optString("foto")
                findViewById<TextView>(R.id.titulo).text = outroNome
                Glide.with(this).load(outroFoto).error(R.drawable.perfil).into(findViewById<ImageView>(R.id.fotoTitulo))
            }
        }, { Log.e(tag, it.toString()) }))
        // the other user's card: its "Chat privado" comes back here
        val cartao = View.OnClickListener {
            // outroFoto and outroNome are still null if the card is opened before the profile
            // answer arrives.
            startActivity(Intent(this, PerfilDialogo2::class.java).putExtra("foto", outroFoto).putExtra("email", idPrivado)
                .putExtra("nome", outroNome).putExtra("activities", "chatpublico"))
        }
        findViewById<TextView>(R.id.titulo).setOnClickListener(cartao)
        findViewById<ImageView>(R.id.fotoTitulo).setOnClickListener(cartao)

        if (MyApplication.socketprivado == null) Notifi(this).privadoNoti()
        // The typing channel is "digitando", then the other user's id, then the own email.
        conectar("digitando" + idPrivado + email)
        // Throws if no id came from the intent or from an earlier setIdPrivado.
        loadMensagens(idPrivado!!)
        escopo.launch { DelayedMusicLoader(this@ChatPrivadoMqtt).run() }
        escopo.launch { DelayedAdsLauncher(this@ChatPrivadoMqtt).run() }
    }

    /**
     * A null side becomes the text "null" through toString before sorting.
     */
    private fun chave(outro: String?) = listOf(email.toString(), outro.toString()).sorted().joinToString("_")

    // an own message is deleted on the server too
    override fun apagar(m: ModelMensagem2) {
        // Only the sender's own messages that already carry a server id are deleted remotely; the
        // reply and any error are ignored.
        if (m.email == email && !m.id.isNullOrEmpty())
            fila.add(JsonArrayRequest(Request.Method.GET, BASE + "deletarMensagemprivada.php?id=" + enc(m.id), null, {}, {}))
    }

    override fun enviado(m: JSONObject, estilizada: String) {
        // one conversation row for the pair: both users' inbox shows it, the other's with the new-message mark
        WebViewPostGet().Post_Get(formulario(JSONObject().put("ultimamensagem", estilizada).put("nome", nome).put("foto", imagem)
            .put("nomeoutro", outroNome).put("imagemoutro", outroFoto).put("imagem", imagemEnviar ?: "").put("email", email)
            .put("emailoutro", idPrivado).put("visualizado", "Naovisualizado").put("tempo", m.optString("datas"))
            .put("alertamensagens", email)), BASE + "conversas.php", this)
        // Html.fromHtml turns the styled HTML into plain text for the notification body.
        EnviarNotif().enviar(nome.toString(), email.toString(), imagem.toString(), Html.fromHtml(estilizada).toString(), idPrivado.toString())
        // the stored copy carries the id that deleting needs
        escopo.launch {
            delay(2000)
            runOnUiThread { loadMensagens(idPrivado!!) }
        }
    }

    /**
     * Keys are view ids of the attachment buttons; the crop activity answers with
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE, the pickers with SELECT_VIDEO and SELECT_AUDIO.
     */
    override fun anexos() = mapOf<Int, () -> Unit>(
        R.id.takefotos to { CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this) },
        R.id.videos2 to {
            mVideos = true
            pegarValor = 1
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI).setType("video/*"), SELECT_VIDEO)
        },
        R.id.audios to {
            mAudios = true
            pegarValor = 3
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), SELECT_AUDIO)
        })

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or crop ends here without uploading.
        if (resultCode != Activity.RESULT_OK) return
        val caminho = when (requestCode) {
            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                pegarValor = 5
                CropImage.getActivityResult(data).uri.path
            }
            // Video and audio URIs are turned into file paths; a missing URI gives null, which
            // stops the upload.
            SELECT_VIDEO, SELECT_AUDIO -> data?.data?.let { RealPathUtil.getRealPath(this, it) }
            else -> null
        } ?: return
        Toast.makeText(this, getString(R.string.espere), Toast.LENGTH_SHORT).show()
        // The upload runs on the IO dispatcher.
        escopo.launch(Dispatchers.IO) { uploadVideoTask(Upload(), caminho, this@ChatPrivadoMqtt) }
    }

    override fun fechar() {
        limparAnexo()
        mVideos = false
        mAudios = false
    }

    /**
     * These companion fields are static, so they must be cleared here or the next send would still
     * carry the old attachment.
     */
    override fun limparAnexo() {
        videosPegar = null
        musics = null
        myThumbnail = null
        super.limparAnexo()
    }

    inner class SocketListener(activity: Context) : Ouvinte(activity) {
        override suspend fun reconectar() = SocketFailureReconnect(this@ChatPrivadoMqtt.webSocket, this@ChatPrivadoMqtt, this).run()
    }

    inner class SocketListenerDigitando(activity: Context) : OuvinteDigitando(activity) {
        override suspend fun reconectar() = DigitandoFailureReconnect(this@ChatPrivadoMqtt, this).run()
    }

    override fun onResume() {
        super.onResume()
        // Holds this chat's other user while the screen is in front; onPause sets it back to
        // "nenhum".
        Notifi.outroId = idPrivado ?: "nenhum"
    }

    override fun onPause() {
        super.onPause()
        Notifi.outroId = "nenhum"
    }

    /**
     * The companion is the Perfil passed to ChatBase, so the profile fields are shared by all
     * instances.
     */
    companion object : Perfil() {
        /**
         * Request codes for the video and audio pickers, matched in onActivityResult.
         */
        private const val SELECT_VIDEO = 3
        private const val SELECT_AUDIO = 4

        @JvmField
        var idPrivado: String? = null
        var videosPegar: String? = null
        var musics: String? = null
        var myThumbnail: String? = null
        var imagemEnviar: String? = null

        fun setIdPrivado(id: String?) {
            idPrivado = id
        }
    }
}
