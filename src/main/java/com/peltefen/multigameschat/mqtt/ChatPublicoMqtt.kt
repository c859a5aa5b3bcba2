package com.peltefen.multigameschat.mqtt

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.github.nkzawa.emitter.Emitter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.peltefen.multigameschat.MyApplication
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.adapitadores.Notifi
import com.peltefen.multigameschat.main.WebViewPostGet
import com.peltefen.multigameschat.mqtt.ChatPrivadoMqtt.Companion.BASE
import com.peltefen.multigameschat.mqtt.ChatPrivadoMqtt.Companion.ESCUDOS
import com.peltefen.multigameschat.mqtt.ChatPrivadoMqtt.Companion.enc
import com.peltefen.multigameschat.mqtt.ChatPrivadoMqtt.Companion.formulario
import com.peltefen.multigameschat.salvos.Admin
import com.peltefen.multigameschat.salvos.CoresFundoMensagem
import com.peltefen.multigameschat.salvos.Fontes
import com.peltefen.multigameschat.salvos.Letras
import com.peltefen.multigameschat.salvos.Pontos
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.todoapp.ui.main.ModelMensagem2
import com.peltefen.multigameschat.todoapp.ui.main.MyAdapter4
import com.peltefen.multigameschat.todoapp.ui.main.emojins.EmojinsVer
import com.peltefen.multigameschat.todoapp.ui.main.fromapp.FromApp
import com.peltefen.multigameschat.todoapp.ui.main.giphy.Giphy
import com.peltefen.multigameschat.todoapp.ui.main.tenor.Tenor

import io.github.rockerhieu.emojicon.EmojiconGridFragment
import io.github.rockerhieu.emojicon.EmojiconsFragment
import io.github.rockerhieu.emojicon.emoji.Emojicon

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import org.json.JSONObject

class ChatPublicoMqtt : AppCompatActivity(), EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    var admobBanner: AdView? = null
    var adRequest: AdRequest? = null
    var fontes: Fontes? = null
    var linearLayoutManager: LinearLayoutManager? = null
    var mAdapter2: MyAdapter4? = null
    var limite: Int? = 100
    var mensagemEdit: EditText? = null
    var webSocket: WebSocket? = null
    var webSocketDigitando: WebSocket? = null
    var conectarNovo = true
    var conectarNovo2 = true

    private val mensagens = ArrayList<ModelMensagem2>()
    private val escopo = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val fila by lazy { Volley.newRequestQueue(this) }
    private var carregado = 0
    private var imagemEnviar: String? = null
    private var digitando: TextView? = null
    private var eventoDigitando = ""
    private val ouvinteDigitando = Emitter.Listener { args -> runOnUiThread { mostrarDigitando(args.getOrNull(0)?.toString()) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_publico)
        if (idGrupo == null) idGrupo = "otaku_animes"
        val perfil = PreferenciasSalvarDados(this).dadosUsuario
        email = perfil["id"] as String?
        nome = perfil["nome"] as String?
        imagem = perfil["imagemperfil"] as String?
        fontes = Fontes(this)
        digitando = findViewById(R.id.digitando)
        findViewById<TextView>(R.id.titulo).text = nomegrupo ?: idGrupo
        findViewById<ImageView>(R.id.fotoTitulo).setImageResource(R.drawable.grupos4)
        admobBanner = findViewById(R.id.admobBanner)

        linearLayoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        mAdapter2 = MyAdapter4(this, mensagens)
        val recycler = findViewById<RecyclerView>(R.id.recyclerMensagens)
        recycler.layoutManager = linearLayoutManager
        recycler.adapter = mAdapter2
        recycler.addOnScrollListener(ChatPublicoMqttOnScrollListener3(this))

        mensagemEdit = ChatPublicoMqttCreateEditTextWithContentMimeTypes1(arrayOf("image/png", "image/gif", "image/jpeg", "image/webp"), this).apply {
            hint = getString(R.string.digitar)
            setBackgroundResource(R.drawable.background_tab_texto)
            setTextColor(Color.BLACK)
            addTextChangedListener(ChatPublicoMqttOnTextWatcher9(this@ChatPublicoMqtt))
        }
        findViewById<LinearLayout>(R.id.commit_content_sample_edit_boxes).addView(mensagemEdit,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        supportFragmentManager.beginTransaction().replace(R.id.emojiconsMainActivity, EmojiconsFragment.newInstance(false)).commit()
        val painel = findViewById<View>(R.id.emojiconsMainActivity)
        findViewById<View>(R.id.emotionsEditText).setOnClickListener {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(painel.windowToken, 0)
            painel.visibility = if (painel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        findViewById<View>(R.id.botaoOpcoes).setOnClickListener { abrirOpcoes() }
        findViewById<View>(R.id.fechar).setOnClickListener { limparAnexo() }
        findViewById<View>(R.id.enviar).setOnClickListener { enviar() }

        if (MyApplication.socket == null || MyApplication.socketprivado == null) Notifi(this).privadoNoti()
        eventoDigitando = "digitando" + idGrupo
        MyApplication.socket?.on(eventoDigitando, ouvinteDigitando)
        instantiateWebSocket(this)
        instantiateWebSocketDigitando(this)
        loadMensagens(idGrupo!!)
        escopo.launch { pegarMusicasTask(this@ChatPublicoMqtt) }
        looperAds()
    }

    fun looperAds() {
        escopo.launch { looperAdsTask(this@ChatPublicoMqtt) }
    }

    fun loadMensagens(id: String) {
        val url = BASE + "recuperarmensagemgruposapp.php?idgrupo=" + enc(id) + "&limite=" + limite
        fila.add(JsonArrayRequest(Request.Method.GET, url, null, { r ->
            val antes = mensagens.size
            val paginou = limite!! > carregado && carregado > 0
            carregado = limite!!
            mensagens.clear()
            for (i in 0 until r.length()) mensagens.add(modelo(r.getJSONObject(i)))
            mAdapter2!!.notifyDataSetChanged()
            linearLayoutManager!!.scrollToPositionWithOffset(if (paginou) mensagens.size - antes else mensagens.size - 1, 0)
        }, { Log.e("CHATPUBLICO", it.toString()) }))
    }

    private fun modelo(o: JSONObject) = Gson().fromJson(o.toString(), ModelMensagem2::class.java)

    private fun mostrar(o: JSONObject) {
        mensagens.add(modelo(o))
        mAdapter2!!.notifyItemInserted(mensagens.size - 1)
        linearLayoutManager!!.scrollToPosition(mensagens.size - 1)
    }

    private fun mostrarDigitando(json: String?) {
        val o = runCatching { JSONObject(json!!) }.getOrNull() ?: return
        val texto = o.optString("mensagem")
        digitando!!.text = o.optString("nome") + ": " + texto
        digitando!!.visibility = if (texto == "otakus" || texto.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun enviar() {
        val texto = mensagemEdit!!.text.toString().trim().replace("( )+".toRegex(), " ").replace("\n+".toRegex(), "\n")
        if (texto.isEmpty() && imagemEnviar == null) {
            Toast.makeText(this, getString(R.string.digite_algo), Toast.LENGTH_LONG).show()
            return
        }
        var fonte = fontes!!.dadosUsuario["fonte"] as String?
        val cor = fontes!!.dadosUsuario["cor"] as String? ?: "black"
        if (fonte == null) {
            fontes!!.salvarMensagemPreferencia(cor, "")
            fonte = ""
        }
        val colorida = "<font color='$cor'>$texto</font>"
        val estilizada = if (fonte.isEmpty()) colorida else "<$fonte>$colorida</$fonte>"
        val m = JSONObject().put("mensagem", estilizada.replace("&", "PP258GG")).put("email", email).put("foto", imagem)
            .put("video", "").put("pontos", Pontos(this).dadosUsuario["pontos"]).put("nome", nome).put("likes", "0")
            .put("mensagemcompart", "").put("audio", "").put("imagem", imagemEnviar ?: "").put("emaildestinatario", email)
            .put("idgrupo", idGrupo).put("fontemensagem", fonte)
            .put("corfundo", CoresFundoMensagem(this).dadosUsuario["coresmensagem"] ?: "#FFFFFF")
            .put("adminis", Admin(this).dadosUsuario["admin"]).put("datas", DateFormat.format("dd-MM-yyyy / hh:mm a", Date()).toString())
            .put("reserva", Letras(this).dadosUsuario["letras"])
        for (k in ESCUDOS.split(" ")) m.put(k, "0")
        webSocket?.send(m.toString())
        WebViewPostGet().Post_Get(formulario(m), BASE + "enviarmensagensgrupo.php", this)
        mostrar(m)
        mensagemEdit!!.setText("")
        limparAnexo()
        findViewById<View>(R.id.emojiconsMainActivity).visibility = View.GONE
    }

    private fun abrirOpcoes() {
        findViewById<View>(R.id.emojiconsMainActivity).visibility = View.GONE
        val sheet = BottomSheetDialog(this)
        val v = layoutInflater.inflate(R.layout.menuchat, null)
        v.findViewById<RadioGroup>(R.id.radioGrupo).setOnCheckedChangeListener(ChatPublicoMqttOnCheckedListener6(this))
        for (id in listOf(R.id.radioGrupo2, R.id.corFundo, R.id.corTexto, R.id.takefotos, R.id.videos2, R.id.audios))
            v.findViewById<View>(id).visibility = View.GONE
        val telas = mapOf(R.id.emogins to EmojinsVer::class.java, R.id.tenor to Tenor::class.java,
            R.id.giphy to Giphy::class.java, R.id.imageapp to FromApp::class.java)
        for ((id, tela) in telas) v.findViewById<View>(id).setOnClickListener {
            startActivity(Intent(this, tela))
            sheet.dismiss()
        }
        sheet.setContentView(v)
        sheet.show()
    }

    private fun mostrarAnexo() {
        findViewById<View>(R.id.compart).visibility = if (imagemEnviar == null) View.GONE else View.VISIBLE
        if (imagemEnviar != null) Glide.with(this).load(imagemEnviar).error(R.drawable.gato1).into(findViewById<ImageView>(R.id.imagemcompart))
    }

    private fun limparAnexo() {
        imagemEnviar = null
        Notifi.imagerEmojis_e_Gifs = null
        mostrarAnexo()
    }

    internal fun onCommitContent(inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?, contentMimeTypes: Array<String>): Boolean {
        if (contentMimeTypes.none { inputContentInfo.description.hasMimeType(it) }) return false
        if (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
            try {
                inputContentInfo.requestPermission()
            } catch (e: Exception) {
                return false
            }
        }
        imagemEnviar = inputContentInfo.linkUri?.toString() ?: return false
        mostrarAnexo()
        return true
    }

    override fun onEmojiconClicked(emojicon: Emojicon) = EmojiconsFragment.input(mensagemEdit, emojicon)

    override fun onEmojiconBackspaceClicked(v: View) = EmojiconsFragment.backspace(mensagemEdit)

    fun instantiateWebSocket(context: Context) {
        webSocket = OkHttpClient().newWebSocket(okhttp3.Request.Builder().url("ws://chatserver.example:8089").build(), SocketListener(context))
    }

    fun instantiateWebSocketDigitando(context: Context) {
        webSocketDigitando = OkHttpClient().newWebSocket(okhttp3.Request.Builder().url("ws://chatserver.example:8087").build(), SocketListenerDigitando(context))
    }

    inner class SocketListener(var activity: Context) : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            val o = runCatching { JSONObject(text) }.getOrNull() ?: return
            if (o.optString("idgrupo") == idGrupo && o.optString("email") != email) runOnUiThread {
                digitando!!.visibility = View.GONE
                mostrar(o)
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (conectarNovo) {
                conectarNovo = false
                escopo.launch { socketListenerOnFailureTask(this@ChatPublicoMqtt.webSocket, this@ChatPublicoMqtt, this@SocketListener) }
            }
        }
    }

    inner class SocketListenerDigitando(var activity: Context) : WebSocketListener() {
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (conectarNovo2) {
                conectarNovo2 = false
                escopo.launch { socketListenerDigitandoOnFailureTask(this@ChatPublicoMqtt, this@SocketListenerDigitando) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Notifi.imagerEmojis_e_Gifs?.let {
            imagemEnviar = it
            mostrarAnexo()
        }
    }

    override fun onDestroy() {
        escopo.cancel()
        MyApplication.socket?.off(eventoDigitando, ouvinteDigitando)
        webSocket?.close(1000, null)
        webSocketDigitando?.close(1000, null)
        webSocket = null
        webSocketDigitando = null
        super.onDestroy()
    }

    companion object {
        var nome: String? = null
        var imagem: String? = null
        var email: String? = null
        var nomegrupo: String? = null
        @JvmField
        var idGrupo: String? = null

        fun setIdGrupo(id: String?) {
            idGrupo = id
        }
    }
}
