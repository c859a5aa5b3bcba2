/*
 * Holds the chat screen logic shared by the private and public chats. Subclasses supply the
 * layout, the room field and its value, the server script, the message URL and the websocket
 * listeners. onCreate fills the subclass's Perfil from the saved profile and wires the message
 * list, input field, emoji panel and buttons. The subclass then calls conectar to open both
 * sockets and loadMensagens to fetch history. A sent message goes three ways: over the websocket
 * to other clients, as a form POST for storage, and straight into the local list.
 */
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
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.github.nkzawa.emitter.Emitter
import com.github.nkzawa.socketio.client.Socket
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.adapitadores.Notifi
import com.peltefen.multigameschat.main.WebViewPostGet
import com.peltefen.multigameschat.salvos.Admin
import com.peltefen.multigameschat.salvos.CoresFundoMensagem
import com.peltefen.multigameschat.salvos.Fontes
import com.peltefen.multigameschat.salvos.Letras
import com.peltefen.multigameschat.salvos.Pontos
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.todoapp.ui.main.ModelMensagem2
import com.peltefen.multigameschat.todoapp.ui.main.MyAdapter4
import com.peltefen.multigameschat.todoapp.ui.main.emojins.EmojinsVer
import com.peltefen.multigameschat.todoapp.ui.main.linkDoTeclado
import com.peltefen.multigameschat.todoapp.ui.main.fromapp.FromApp
import com.peltefen.multigameschat.todoapp.ui.main.giphy.Giphy
import com.peltefen.multigameschat.todoapp.ui.main.tenor.Tenor

import io.github.rockerhieu.emojicon.EmojiconGridFragment
import io.github.rockerhieu.emojicon.EmojiconsFragment
import io.github.rockerhieu.emojicon.emoji.Emojicon

import java.net.URLEncoder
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

/** What the private and the public chat screens share; each screen keeps its own [Perfil] in its companion. */
abstract class ChatBase(private val eu: Perfil) : AppCompatActivity(), EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Holds the current user's name, picture and email, filled in onCreate from the saved profile;
     * the email comes from the saved "id".
     */
    open class Perfil {
        var nome: String? = null
        var imagem: String? = null
        var email: String? = null
    }

    var fontes: Fontes? = null
    var linearLayoutManager: LinearLayoutManager? = null
    var mAdapter: MyAdapter4? = null
    /**
     * How many messages the subclass asks for; loadMensagens compares it with carregado to tell a
     * page load from a refresh.
     */
    var limite: Int? = 100
    var mensagemEdit: EditText? = null
    var webSocket: WebSocket? = null
    var webSocketDigitando: WebSocket? = null
    /**
     * The first failure of each socket sets its flag to false, so later failures of that socket
     * launch no more reconnects while the flag stays false.
     */
    var conectarNovo = true
    var conectarNovoDigitando = true

    // MyAdapter4 drops a row with removeAt: apagar may delete it on the server too
    protected val mensagens = object : ArrayList<ModelMensagem2>() {
        // Only removeAt is hooked; the clear() in loadMensagens drops every row without calling
        // apagar.
        override fun removeAt(index: Int): ModelMensagem2 = super.removeAt(index).also { apagar(it) }
    }
    /**
     * SupervisorJob keeps one failed reconnect from cancelling the others; onDestroy cancels the
     * whole scope.
     */
    protected val escopo = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    protected val fila by lazy { Volley.newRequestQueue(this) }
    /**
     * Size of the last requested page; 0 before the first load.
     */
    private var carregado = 0
    private var digitando: TextView? = null
    private var eventoDigitando = ""
    /**
     * The socket.io callback runs off the main thread, so the view update is posted with
     * runOnUiThread; args[0] carries the typing JSON.
     */
    private val escutaDigitando = Emitter.Listener { args -> runOnUiThread { mostrarDigitando(args.getOrNull(0)?.toString()) } }

    protected abstract val layout: Int
    protected abstract val tag: String
    protected abstract val campoSala: String
    /**
     * Value of campoSala that identifies this room; incoming messages are shown only when their
     * campoSala field equals it.
     */
    protected abstract val sala: String?
    protected abstract val phpEnviar: String
    // the typing text that hides the typing line
    protected abstract val semTexto: String
    protected abstract val socketDigitando: Socket?
    protected abstract var anexo: String?
    protected open val video: String? get() = null
    protected open val audio: String? get() = null
    protected abstract fun urlMensagens(id: String): String
    protected abstract fun novoCampo(): EditText
    protected abstract fun rolagem(): RecyclerView.OnScrollListener
    protected abstract fun estilos(): RadioGroup.OnCheckedChangeListener
    protected abstract fun ouvinte(context: Context): WebSocketListener
    protected abstract fun ouvinteDigitando(context: Context): WebSocketListener
    /**
     * Extra option-sheet entries keyed by view id. Any of the six optional ids that is missing
     * from this map is hidden in abrirOpcoes.
     */
    protected open fun anexos(): Map<Int, () -> Unit> = emptyMap()
    protected open fun apagar(m: ModelMensagem2) {}
    protected open fun enviado(m: JSONObject, estilizada: String) {}
    /**
     * By default the close button only removes the pending attachment.
     */
    protected open fun fechar() = limparAnexo()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        val perfil = PreferenciasSalvarDados(this).dadosUsuario
        eu.email = perfil["id"] as String?
        eu.nome = perfil["nome"] as String?
        eu.imagem = perfil["imagemperfil"] as String?
        fontes = Fontes(this)
        digitando = findViewById(R.id.digitando)

        // stackFromEnd anchors the list at the bottom, so the newest messages are in view.
        linearLayoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        mAdapter = MyAdapter4(this, mensagens)
        val recycler = findViewById<RecyclerView>(R.id.recyclerMensagens)
        recycler.layoutManager = linearLayoutManager
        recycler.adapter = mAdapter
        recycler.addOnScrollListener(rolagem())

        mensagemEdit = novoCampo().apply {
            hint = getString(R.string.digitar)
            setBackgroundResource(R.drawable.background_tab_texto)
            setTextColor(Color.BLACK)
        }
        findViewById<LinearLayout>(R.id.commit_content_sample_edit_boxes).addView(mensagemEdit,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // The emoji grid fragment reports taps to this activity through the two emoji listener
        // interfaces.
        supportFragmentManager.beginTransaction().replace(R.id.emojiconsMainActivity, EmojiconsFragment.newInstance(false)).commit()
        val painel = findViewById<View>(R.id.emojiconsMainActivity)
        findViewById<View>(R.id.emotionsEditText).setOnClickListener {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(painel.windowToken, 0)
            painel.visibility = if (painel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        findViewById<View>(R.id.botaoOpcoes).setOnClickListener { abrirOpcoes() }
        findViewById<View>(R.id.fechar).setOnClickListener { fechar() }
        findViewById<View>(R.id.enviar).setOnClickListener { enviar() }
    }

    // listens for typing on the app's socket, opens both websockets
    protected fun conectar(evento: String) {
        // The event name is kept so that onDestroy removes exactly this listener.
        eventoDigitando = evento
        socketDigitando?.on(eventoDigitando, escutaDigitando)
        instantiateWebSocket(this)
        instantiateWebSocketDigitando(this)
    }

    fun loadMensagens(id: String) {
        fila.add(JsonArrayRequest(Request.Method.GET, urlMensagens(id), null, { r ->
            val antes = mensagens.size
            // A page load means a larger limite than before, after a first load has happened. For
            // example, carregado 100 with limite 200 is a page. The first load (carregado 0), or a
            // repeat with the same limite, is not a page.
            val paginou = limite!! > carregado && carregado > 0
            carregado = limite!!
            // The whole list is replaced with the server's answer, not merged with it.
            mensagens.clear()
            for (i in 0 until r.length()) mensagens.add(modelo(r.getJSONObject(i)))
            mAdapter!!.notifyDataSetChanged()
            // After a page, the view stays on the message that was on top: with 100 rows before
            // and 200 after, it scrolls to position 100. Otherwise it jumps to the last message.
            linearLayoutManager!!.scrollToPositionWithOffset(if (paginou) mensagens.size - antes else mensagens.size - 1, 0)
        }, { Log.e(tag, it.toString()) }))
    }

    private fun modelo(o: JSONObject) = Gson().fromJson(o.toString(), ModelMensagem2::class.java)

    private fun mostrar(o: JSONObject) {
        mensagens.add(modelo(o))
        mAdapter!!.notifyItemInserted(mensagens.size - 1)
        linearLayoutManager!!.scrollToPosition(mensagens.size - 1)
    }

    private fun mostrarDigitando(json: String?) {
        // A null or malformed payload is ignored.
        val o = runCatching { JSONObject(json!!) }.getOrNull() ?: return
        val texto = o.optString("mensagem")
        digitando!!.text = o.optString("nome") + ": " + texto
        // The line is hidden when the text equals semTexto or is empty.
        digitando!!.visibility = if (texto == semTexto || texto.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun enviar() {
        // Trims the text and collapses runs of spaces and runs of line breaks to one each; "a
        // b\n\n\nc" becomes "a b\nc".
        val texto = mensagemEdit!!.text.toString().trim().replace("( )+".toRegex(), " ").replace("\n+".toRegex(), "\n")
        if (texto.isEmpty() && anexo == null && video == null && audio == null) {
            Toast.makeText(this, getString(R.string.digite_algo), Toast.LENGTH_LONG).show()
            return
        }
        var fonte = fontes!!.dadosUsuario["fonte"] as String?
        val cor = fontes!!.dadosUsuario["cor"] as String? ?: "black"
        // With no font saved yet, an empty font is stored together with the colour and is used for
        // this message.
        if (fonte == null) {
            fontes!!.salvarMensagemPreferencia(cor, "")
            fonte = ""
        }
        val colorida = "<font color='$cor'>$texto</font>"
        // The text is wrapped in a font colour tag and, when a font is set, in a tag named after
        // the font; cor "red", fonte "b" and text "hi" give <b><font color='red'>hi</font></b>.
        val estilizada = if (fonte.isEmpty()) colorida else "<$fonte>$colorida</$fonte>"
        // The sender's own email also fills emaildestinatario; the room value goes under the
        // subclass's campoSala key.
        val m = JSONObject().put("mensagem", estilizada.replace("&", "PP258GG")).put("email", eu.email).put("foto", eu.imagem)
            .put("video", video ?: "").put("pontos", Pontos(this).dadosUsuario["pontos"]).put("nome", eu.nome).put("likes", "0")
            .put("mensagemcompart", "").put("audio", audio ?: "").put("imagem", anexo ?: "").put("emaildestinatario", eu.email)
            .put(campoSala, sala).put("fontemensagem", fonte)
            .put("corfundo", CoresFundoMensagem(this).dadosUsuario["coresmensagem"] ?: "#FFFFFF")
            .put("adminis", Admin(this).dadosUsuario["admin"]).put("datas", DateFormat.format("dd-MM-yyyy / hh:mm a", Date()).toString())
            .put("reserva", Letras(this).dadosUsuario["letras"])
        // Every name in ESCUDOS becomes a field set to "0".
        for (k in ESCUDOS.split(" ")) m.put(k, "0")
        // A null socket, as before conectar or after onDestroy, skips the live send; the POST and
        // the local row still happen.
        webSocket?.send(m.toString())
        WebViewPostGet().Post_Get(formulario(m), BASE + phpEnviar, this)
        // The sender's own message is added here because Ouvinte drops socket messages that carry
        // this user's email.
        mostrar(m)
        // Hook for subclasses, given the sent JSON and the styled text; it does nothing in the
        // base class.
        enviado(m, estilizada)
        mensagemEdit!!.setText("")
        limparAnexo()
        findViewById<View>(R.id.emojiconsMainActivity).visibility = View.GONE
    }

    private fun abrirOpcoes() {
        findViewById<View>(R.id.emojiconsMainActivity).visibility = View.GONE
        val sheet = BottomSheetDialog(this)
        val v = layoutInflater.inflate(R.layout.menuchat, null)
        v.findViewById<RadioGroup>(R.id.radioGrupo).setOnCheckedChangeListener(estilos())
        // The subclass's actions come first in the sum, so for a shared id the base entries for
        // emoji, Tenor, Giphy and in-app images win.
        val acoes = anexos() + mapOf<Int, () -> Unit>(
            R.id.emogins to { startActivity(Intent(this, EmojinsVer::class.java)) },
            R.id.tenor to { startActivity(Intent(this, Tenor::class.java)) },
            R.id.giphy to { startActivity(Intent(this, Giphy::class.java)) },
            R.id.imageapp to { startActivity(Intent(this, FromApp::class.java)) })
        // Subtracting the map's keys leaves exactly the optional entries that have no action, and
        // those are hidden.
        for (id in listOf(R.id.radioGrupo2, R.id.corFundo, R.id.corTexto, R.id.takefotos, R.id.videos2, R.id.audios) - acoes.keys)
            v.findViewById<View>(id).visibility = View.GONE
        for ((id, acao) in acoes) v.findViewById<View>(id).setOnClickListener {
            acao()
            sheet.dismiss()
        }
        sheet.setContentView(v)
        sheet.show()
    }

    // called by uploadVideoTask when an upload has stored its link
    fun fazerUploadTodos() {
        val outro = video ?: audio
        // The preview bar shows when there is an image link, a video or an audio. The image view
        // shows only for an image, and the text shows the video or audio link.
        findViewById<View>(R.id.compart).visibility = if (anexo == null && outro == null) View.GONE else View.VISIBLE
        val foto = findViewById<ImageView>(R.id.imagemcompart)
        foto.visibility = if (anexo == null) View.GONE else View.VISIBLE
        // A link that fails to load shows the R.drawable.gato1 placeholder.
        if (anexo != null) Glide.with(this).load(anexo).error(R.drawable.gato1).into(foto)
        findViewById<TextView>(R.id.textoCompart).text = outro ?: ""
    }

    protected open fun limparAnexo() {
        anexo = null
        // Notifi.imagerEmojis_e_Gifs is cleared too, or the next onResume would attach the same
        // link again.
        Notifi.imagerEmojis_e_Gifs = null
        fazerUploadTodos()
    }

    internal fun onCommitContent(inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?, contentMimeTypes: Array<String>): Boolean {
        // When the keyboard content yields no link, the method returns false and the current
        // attachment is left untouched.
        anexo = linkDoTeclado(null, inputContentInfo, flags, contentMimeTypes)?.toString() ?: return false
        fazerUploadTodos()
        return true
    }

    override fun onEmojiconClicked(emojicon: Emojicon) = EmojiconsFragment.input(mensagemEdit, emojicon)

    override fun onEmojiconBackspaceClicked(v: View) = EmojiconsFragment.backspace(mensagemEdit)

    fun instantiateWebSocket(context: Context) {
        // Replaces the field with a new socket whose events go to the subclass's ouvinte.
        webSocket = OkHttpClient().newWebSocket(okhttp3.Request.Builder().url("ws://chatserver.example:8089").build(), ouvinte(context))
    }

    fun instantiateWebSocketDigitando(context: Context) {
        webSocketDigitando = OkHttpClient().newWebSocket(okhttp3.Request.Builder().url("ws://chatserver.example:8087").build(), ouvinteDigitando(context))
    }

    // a message of this room from someone else shows; a failure reconnects once per round
    abstract inner class Ouvinte(var activity: Context) : WebSocketListener() {
        abstract suspend fun reconectar()

        override fun onMessage(webSocket: WebSocket, text: String) {
            val o = runCatching { JSONObject(text) }.getOrNull() ?: return
            if (o.optString(campoSala) == sala && o.optString("email") != eu.email) runOnUiThread {
                // An arriving message hides the typing line before its row is added.
                digitando!!.visibility = View.GONE
                mostrar(o)
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (conectarNovo) {
                conectarNovo = false
                // The reconnect runs on the scope's Default dispatcher, away from the socket's
                // thread, and is cancelled with the scope in onDestroy.
                escopo.launch { reconectar() }
            }
        }
    }

    /**
     * Uses the same one-reconnect rule for the typing socket, with its own flag; messages on this
     * socket are left to the subclass's listener.
     */
    abstract inner class OuvinteDigitando(var activity: Context) : WebSocketListener() {
        abstract suspend fun reconectar()

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (conectarNovoDigitando) {
                conectarNovoDigitando = false
                escopo.launch { reconectar() }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A link left in Notifi.imagerEmojis_e_Gifs while another screen was open becomes the
        // attachment when this screen resumes.
        Notifi.imagerEmojis_e_Gifs?.let {
            anexo = it
            fazerUploadTodos()
        }
    }

    override fun onDestroy() {
        // The scope is cancelled first so that pending reconnects cannot open sockets after the
        // screen is gone.
        escopo.cancel()
        socketDigitando?.off(eventoDigitando, escutaDigitando)
        // Code 1000 is the normal WebSocket closure.
        webSocket?.close(1000, null)
        webSocketDigitando?.close(1000, null)
        webSocket = null
        webSocketDigitando = null
        super.onDestroy()
    }

    companion object {
        /**
         * Base address for the form POSTs; enviar appends phpEnviar to it.
         */
        const val BASE = "http://chatserver.example:8080/dashboard/php/openfire/"
        /**
         * Names of fields sent as "0" with every message; enviar splits the string on single
         * spaces.
         */
        const val ESCUDOS = "escudoprata escudoouro escudobronze escudotriplo escudocomespadas zumbi6 zumbi7 bomb2 fonte3 cobra " +
            "vampiro rato barata esfera1 esfera2 esfera3 esfera4 esfera5 esfera6 esfera7"

        /**
         * toString turns a null value into the text "null" before it is encoded.
         */
        fun enc(valor: String?): String = URLEncoder.encode(valor.toString(), "UTF-8")

        // form body of a message or conversation, one field per JSON key
        fun formulario(o: JSONObject) = o.keys().asSequence().joinToString("&") { it + "=" + enc(o.optString(it)) }
    }
}
