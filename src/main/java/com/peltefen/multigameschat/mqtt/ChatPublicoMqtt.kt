/*
 * A group chat screen that fills in ChatBase's hooks for one group room, kept in the static
 * idGrupo. The room defaults to "otaku_animes" and its title to the group id when no name was set.
 * Typing events use the public socket, and its typing channel is "digitando" plus the group id.
 * After loading the messages, onCreate starts a delayed music load and the repeating banner ad
 * cycle.
 */
package com.peltefen.multigameschat.mqtt

import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.peltefen.multigameschat.MyApplication
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.adapitadores.Notifi

import kotlinx.coroutines.launch

class ChatPublicoMqtt : ChatBase(Companion) {

    var admobBanner: AdView? = null
    var adRequest: AdRequest? = null

    override val layout get() = R.layout.activity_chat_publico
    override val tag get() = "CHATPUBLICO"
    override val campoSala get() = "idgrupo"
    override val sala get() = idGrupo
    override val phpEnviar get() = "enviarmensagensgrupo.php"
    override val semTexto get() = "otakus"
    override val socketDigitando get() = MyApplication.socket
    /**
     * A plain field here, unlike the private chat, where it is backed by a static.
     */
    override var anexo: String? = null

    override fun urlMensagens(id: String) = BASE + "recuperarmensagemgruposapp.php?idgrupo=" + enc(id) + "&limite=" + limite
    override fun rolagem(): RecyclerView.OnScrollListener = GrupoMensagensScrollListener(this)
    override fun estilos(): RadioGroup.OnCheckedChangeListener = GrupoFontStyleCheckedListener(this)
    override fun ouvinte(context: Context) = SocketListener(context)
    override fun ouvinteDigitando(context: Context) = SocketListenerDigitando(context)

    /**
     * Accepts the listed image types from the keyboard; no custom typeface is applied.
     */
    override fun novoCampo(): EditText = GrupoMimeTypeEditText(arrayOf("image/png", "image/gif", "image/jpeg", "image/webp"), this)
        .apply { addTextChangedListener(GrupoDigitandoTextWatcher(this@ChatPublicoMqtt)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (idGrupo == null) idGrupo = "otaku_animes"
        findViewById<TextView>(R.id.titulo).text = nomegrupo ?: idGrupo
        findViewById<ImageView>(R.id.fotoTitulo).setImageResource(R.drawable.grupos4)
        admobBanner = findViewById(R.id.admobBanner)

        // Notifi is called when either the public or the private socket is still missing.
        if (MyApplication.socket == null || MyApplication.socketprivado == null) Notifi(this).privadoNoti()
        conectar("digitando" + idGrupo)
        // Cannot be null here, since the default was set above.
        loadMensagens(idGrupo!!)
        escopo.launch { grupoDelayedMusicLoad(this@ChatPublicoMqtt) }
        looperAds()
    }

    /**
     * Each call launches one ad cycle, and grupoBannerAdsLoop calls back here when a cycle ends,
     * so the cycles repeat while escopo is active.
     */
    fun looperAds() {
        escopo.launch { grupoBannerAdsLoop(this@ChatPublicoMqtt) }
    }

    inner class SocketListener(activity: Context) : Ouvinte(activity) {
        override suspend fun reconectar() = grupoSocketFailureReconnect(this@ChatPublicoMqtt.webSocket, this@ChatPublicoMqtt, this)
    }

    inner class SocketListenerDigitando(activity: Context) : OuvinteDigitando(activity) {
        override suspend fun reconectar() = grupoDigitandoFailureReconnect(this@ChatPublicoMqtt, this)
    }

    companion object : Perfil() {
        var nomegrupo: String? = null
        @JvmField
        var idGrupo: String? = null

        fun setIdGrupo(id: String?) {
            idGrupo = id
        }
    }
}
