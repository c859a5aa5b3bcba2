package com.peltefen.multigameschat.mqtt

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.provider.MediaStore
import android.text.Html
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
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.peltefen.multigameschat.MyApplication
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.RealPathUtil
import com.peltefen.multigameschat.adapitadores.EnviarNotif
import com.peltefen.multigameschat.adapitadores.Notifi
import com.peltefen.multigameschat.main.WebViewPostGet
import com.peltefen.multigameschat.salvos.Admin
import com.peltefen.multigameschat.salvos.CoresFundoMensagem
import com.peltefen.multigameschat.salvos.Fontes
import com.peltefen.multigameschat.salvos.Letras
import com.peltefen.multigameschat.salvos.Pontos
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.testar.Upload
import com.peltefen.multigameschat.todoapp.ui.main.ModelMensagem2
import com.peltefen.multigameschat.todoapp.ui.main.MyAdapter4
import com.peltefen.multigameschat.todoapp.ui.main.emojins.EmojinsVer
import com.peltefen.multigameschat.todoapp.ui.main.fromapp.FromApp
import com.peltefen.multigameschat.todoapp.ui.main.giphy.Giphy
import com.peltefen.multigameschat.todoapp.ui.main.tenor.Tenor
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import io.github.rockerhieu.emojicon.EmojiconGridFragment
import io.github.rockerhieu.emojicon.EmojiconsFragment
import io.github.rockerhieu.emojicon.emoji.Emojicon

import java.net.URLEncoder
import java.util.Date

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import org.json.JSONObject

class ChatPrivadoMqtt : AppCompatActivity(), EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    var fontes: Fontes? = null
    var linearLayoutManager: LinearLayoutManager? = null
    var mAdapter2: MyAdapter4? = null
    var limite: Int? = 100
    var mensagemEdit: EditText? = null
    var webSocket: WebSocket? = null
    var webSocketDigitando: WebSocket? = null
    var conectarNovo = true
    var conectarNovo2 = true
    var pegarValor = 0
    var mVideos = true
    var mAudios = true
    var escolher = "Fotos"

    // MyAdapter4 drops a row with removeAt: an own message is then deleted on the server too
    private val mensagens = object : ArrayList<ModelMensagem2>() {
        override fun removeAt(index: Int): ModelMensagem2 = super.removeAt(index).also { apagar(it) }
    }
    private val escopo = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val fila by lazy { Volley.newRequestQueue(this) }
    private var carregado = 0
    private var outroNome: String? = null
    private var outroFoto: String? = null
    private var digitando: TextView? = null
    private var eventoDigitando = ""
    private val ouvinteDigitando = Emitter.Listener { args -> runOnUiThread { mostrarDigitando(args.getOrNull(0)?.toString()) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_privado)
        intent.getStringExtra("privado")?.let { idPrivado = it }
        val perfil = PreferenciasSalvarDados(this).dadosUsuario
        email = perfil["id"] as String?
        nome = perfil["nome"] as String?
        imagem = perfil["imagemperfil"] as String?
        fontes = Fontes(this)
        digitando = findViewById(R.id.digitando)

        linearLayoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        mAdapter2 = MyAdapter4(this, mensagens)
        val recycler = findViewById<RecyclerView>(R.id.recyclerMensagens)
        recycler.layoutManager = linearLayoutManager
        recycler.adapter = mAdapter2
        recycler.addOnScrollListener(MensagensScrollListener(this))

        mensagemEdit = MimeTypeEditText(arrayOf("image/png", "image/gif", "image/jpeg", "image/webp"), this).apply {
            hint = getString(R.string.digitar)
            setBackgroundResource(R.drawable.background_tab_texto)
            setTextColor(Color.BLACK)
            (Letras(this@ChatPrivadoMqtt).dadosUsuario["letras"] as String?)?.let { runCatching { typeface = Typeface.createFromAsset(assets, it) } }
            addTextChangedListener(DigitandoTextWatcher(this@ChatPrivadoMqtt,
                Ref.ObjectRef<String>().apply { element = "\uD83D\uDE04" }, Ref.ObjectRef<String>().apply { element = "" }))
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
        findViewById<View>(R.id.fechar).setOnClickListener {
            limparAnexo()
            mVideos = false
            mAudios = false
        }
        findViewById<View>(R.id.enviar).setOnClickListener { enviar() }

        fila.add(JsonArrayRequest(Request.Method.GET, BASE + "recuperarusuarioperfil.php?email=" + enc(idPrivado), null, { r ->
            r.optJSONObject(0)?.let {
                outroNome = it.optString("nome")
                outroFoto = it.optString("foto")
                findViewById<TextView>(R.id.titulo).text = outroNome
                Glide.with(this).load(outroFoto).error(R.drawable.perfil).into(findViewById<ImageView>(R.id.fotoTitulo))
            }
        }, { Log.e("CHATPRIVADO", it.toString()) }))

        if (MyApplication.socketprivado == null) Notifi(this).privadoNoti()
        eventoDigitando = "digitando" + idPrivado + email
        MyApplication.socketprivado?.on(eventoDigitando, ouvinteDigitando)
        instantiateWebSocket(this)
        instantiateWebSocketDigitando(this)
        loadMensagens(idPrivado!!)
        escopo.launch { DelayedMusicLoader(this@ChatPrivadoMqtt).run() }
        escopo.launch { DelayedAdsLauncher(this@ChatPrivadoMqtt).run() }
    }

    private fun chave(outro: String?) = listOf(email.toString(), outro.toString()).sorted().joinToString("_")

    fun loadMensagens(id: String) {
        val url = BASE + "recuperarmensagemprivada.php?idprivado=" + enc(chave(id)) + "&limite=" + limite
        fila.add(JsonArrayRequest(Request.Method.GET, url, null, { r ->
            val antes = mensagens.size
            val paginou = limite!! > carregado && carregado > 0
            carregado = limite!!
            mensagens.clear()
            for (i in 0 until r.length()) mensagens.add(modelo(r.getJSONObject(i)))
            mAdapter2!!.notifyDataSetChanged()
            linearLayoutManager!!.scrollToPositionWithOffset(if (paginou) mensagens.size - antes else mensagens.size - 1, 0)
        }, { Log.e("CHATPRIVADO", it.toString()) }))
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
        digitando!!.visibility = if (texto == "vazio" || texto.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun apagar(m: ModelMensagem2) {
        if (m.email == email && !m.id.isNullOrEmpty())
            fila.add(JsonArrayRequest(Request.Method.GET, BASE + "deletarMensagemprivada.php?id=" + enc(m.id), null, {}, {}))
    }

    private fun enviar() {
        val texto = mensagemEdit!!.text.toString().trim().replace("( )+".toRegex(), " ").replace("\n+".toRegex(), "\n")
        if (texto.isEmpty() && imagemEnviar == null && videosPegar == null && musics == null) {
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
            .put("video", videosPegar ?: "").put("pontos", Pontos(this).dadosUsuario["pontos"]).put("nome", nome).put("likes", "0")
            .put("mensagemcompart", "").put("audio", musics ?: "").put("imagem", imagemEnviar ?: "").put("emaildestinatario", email)
            .put("idprivado", chave(idPrivado)).put("fontemensagem", fonte)
            .put("corfundo", CoresFundoMensagem(this).dadosUsuario["coresmensagem"] ?: "#FFFFFF")
            .put("adminis", Admin(this).dadosUsuario["admin"]).put("datas", DateFormat.format("dd-MM-yyyy / hh:mm a", Date()).toString())
            .put("reserva", Letras(this).dadosUsuario["letras"])
        for (k in ESCUDOS.split(" ")) m.put(k, "0")
        webSocket?.send(m.toString())
        WebViewPostGet().Post_Get(formulario(m), BASE + "enviarmensagemprivada.php", this)
        mostrar(m)

        // one conversation row for the pair: both users' inbox shows it, the other's with the new-message mark
        WebViewPostGet().Post_Get(formulario(JSONObject().put("ultimamensagem", estilizada).put("nome", nome).put("foto", imagem)
            .put("nomeoutro", outroNome).put("imagemoutro", outroFoto).put("imagem", imagemEnviar ?: "").put("email", email)
            .put("emailoutro", idPrivado).put("visualizado", "Naovisualizado").put("tempo", m.optString("datas"))
            .put("alertamensagens", email)), BASE + "conversas.php", this)
        EnviarNotif().enviar(nome.toString(), email.toString(), imagem.toString(), Html.fromHtml(estilizada).toString(), idPrivado.toString())

        mensagemEdit!!.setText("")
        limparAnexo()
        findViewById<View>(R.id.emojiconsMainActivity).visibility = View.GONE
        // the stored copy carries the id that deleting needs
        escopo.launch {
            delay(2000)
            runOnUiThread { loadMensagens(idPrivado!!) }
        }
    }

    private fun abrirOpcoes() {
        findViewById<View>(R.id.emojiconsMainActivity).visibility = View.GONE
        val sheet = BottomSheetDialog(this)
        val v = layoutInflater.inflate(R.layout.menuchat, null)
        v.findViewById<RadioGroup>(R.id.radioGrupo).setOnCheckedChangeListener(FontStyleCheckedListener(this))
        for (id in listOf(R.id.radioGrupo2, R.id.corFundo, R.id.corTexto)) v.findViewById<View>(id).visibility = View.GONE
        val acoes = mapOf<Int, () -> Unit>(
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
            },
            R.id.emogins to { startActivity(Intent(this, EmojinsVer::class.java)) },
            R.id.tenor to { startActivity(Intent(this, Tenor::class.java)) },
            R.id.giphy to { startActivity(Intent(this, Giphy::class.java)) },
            R.id.imageapp to { startActivity(Intent(this, FromApp::class.java)) })
        for ((id, acao) in acoes) v.findViewById<View>(id).setOnClickListener {
            acao()
            sheet.dismiss()
        }
        sheet.setContentView(v)
        sheet.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        val caminho = when (requestCode) {
            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                pegarValor = 5
                CropImage.getActivityResult(data).uri.path
            }
            SELECT_VIDEO, SELECT_AUDIO -> data?.data?.let { RealPathUtil.getRealPath(this, it) }
            else -> null
        } ?: return
        Toast.makeText(this, getString(R.string.espere), Toast.LENGTH_SHORT).show()
        escopo.launch(Dispatchers.IO) { uploadVideoTask(Upload(), caminho, this@ChatPrivadoMqtt) }
    }

    // called by uploadVideoTask when an upload has stored its link
    fun fazerUploadTodos() {
        val outro = videosPegar ?: musics
        findViewById<View>(R.id.compart).visibility = if (imagemEnviar == null && outro == null) View.GONE else View.VISIBLE
        val foto = findViewById<ImageView>(R.id.imagemcompart)
        foto.visibility = if (imagemEnviar == null) View.GONE else View.VISIBLE
        if (imagemEnviar != null) Glide.with(this).load(imagemEnviar).error(R.drawable.gato1).into(foto)
        findViewById<TextView>(R.id.textoCompart).text = outro ?: ""
    }

    private fun limparAnexo() {
        imagemEnviar = null
        videosPegar = null
        musics = null
        myTumbnail = null
        Notifi.imagerEmojis_e_Gifs = null
        fazerUploadTodos()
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
        fazerUploadTodos()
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
            if (o.optString("idprivado") == chave(idPrivado) && o.optString("email") != email) runOnUiThread {
                digitando!!.visibility = View.GONE
                mostrar(o)
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (conectarNovo) {
                conectarNovo = false
                escopo.launch { SocketFailureReconnect(this@ChatPrivadoMqtt.webSocket, this@ChatPrivadoMqtt, this@SocketListener).run() }
            }
        }
    }

    inner class SocketListenerDigitando(var activity: Context) : WebSocketListener() {
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (conectarNovo2) {
                conectarNovo2 = false
                escopo.launch { DigitandoFailureReconnect(this@ChatPrivadoMqtt, this@SocketListenerDigitando).run() }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Notifi.outroId = idPrivado ?: "nenhum"
        Notifi.imagerEmojis_e_Gifs?.let {
            imagemEnviar = it
            fazerUploadTodos()
        }
    }

    override fun onPause() {
        super.onPause()
        Notifi.outroId = "nenhum"
    }

    override fun onDestroy() {
        escopo.cancel()
        MyApplication.socketprivado?.off(eventoDigitando, ouvinteDigitando)
        webSocket?.close(1000, null)
        webSocketDigitando?.close(1000, null)
        webSocket = null
        webSocketDigitando = null
        super.onDestroy()
    }

    companion object {
        const val BASE = "http://chatserver.example:8080/dashboard/php/openfire/"
        const val ESCUDOS = "escudoprata escudoouro escudobronze escudotriplo escudocomespadas zumbi6 zumbi7 bomb2 fonte3 cobra " +
            "vampiro rato barata esfera1 esfera2 esfera3 esfera4 esfera5 esfera6 esfera7"
        private const val SELECT_VIDEO = 3
        private const val SELECT_AUDIO = 4

        var nome: String? = null
        var imagem: String? = null
        var email: String? = null
        @JvmField
        var idPrivado: String? = null
        var videosPegar: String? = null
        var musics: String? = null
        var myTumbnail: String? = null
        var imagemEnviar: String? = null

        fun setIdPrivado(id: String?) {
            idPrivado = id
        }

        fun enc(valor: String?): String = URLEncoder.encode(valor.toString(), "UTF-8")

        // form body of a message or conversation, one field per JSON key
        fun formulario(o: JSONObject) = o.keys().asSequence().joinToString("&") { it + "=" + enc(o.optString(it)) }
    }
}
