/*
 * DetailActivity shows one user's profile screen: the local user's own profile, or another user's
 * profile when the companion field idOutroUsuario holds that user's id. onCreate reads the stored
 * identity and sends a user with no saved name to Entrar. Otherwise it registers the user on the
 * server, stores the push token, and starts Volley loads for profile objects (rodar), profile data
 * (httpGet, then rodarPerfil, carregarDados and meusPontos), posts (loadingDados, carregarPosts,
 * rodarPosts) and visitors (carregarVisitadores, rodarVisitantes, mostrarVisitantes). Most loads
 * cache a successful response through DadosOffline and replay that copy when the request fails.
 * onResume reloads after a return to the screen and fetches the coin balance, while
 * paraOsComentarios wires the comment box that appends to the shared comment array in Variaveis.
 */
package com.peltefen.multigameschat.main

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.DateFormat
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.ktx.messaging
import com.makeramen.roundedimageview.RoundedImageView
import com.pes.androidmaterialcolorpickerdialog.ColorPicker
import com.peltefen.multigameschat.Carteira
import com.peltefen.multigameschat.DesativarAtivarNotificacao
import com.peltefen.multigameschat.Entrar
import com.peltefen.multigameschat.FundoImagem
import com.peltefen.multigameschat.MyApplication
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.Variaveis
import com.peltefen.multigameschat.adapitadores.EnviarNotif
import com.peltefen.multigameschat.adapitadores.GruposTiposIdiomas
import com.peltefen.multigameschat.adapitadores.MyExoplayer
import com.peltefen.multigameschat.adapitadores.Notifi
import com.peltefen.multigameschat.adapitadores.PerfilDialogo
import com.peltefen.multigameschat.mqtt.ChatPrivadoMqtt
import com.peltefen.multigameschat.openfire.MyMenu
import com.peltefen.multigameschat.openfire.Politica
import com.peltefen.multigameschat.salvos.Admin
import com.peltefen.multigameschat.salvos.CoresFundoMensagem
import com.peltefen.multigameschat.salvos.Fontes
import com.peltefen.multigameschat.salvos.FundoPeixe
import com.peltefen.multigameschat.salvos.KeyNotification
import com.peltefen.multigameschat.salvos.Letras
import com.peltefen.multigameschat.salvos.Pontos
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.salvos.Ranking
import com.peltefen.multigameschat.salvos.Tradutor
import com.peltefen.multigameschat.salvos.UltimaMensagemPublicaPrivada
import com.peltefen.multigameschat.todoapp.ui.main.ImagemVer
import com.peltefen.multigameschat.todoapp.ui.main.ModelMensagem2
import com.peltefen.multigameschat.todoapp.ui.main.ModelPosts
import com.peltefen.multigameschat.todoapp.ui.main.RecipeAdapter4
import com.peltefen.multigameschat.todoapp.ui.main.tab4.MainActivity4
import com.peltefen.multigameschat.todoapp.ui.main.usuarios.UsuariosLista

import io.github.rockerhieu.emojicon.EmojiconEditText
import io.github.rockerhieu.emojicon.EmojiconTextView

import java.io.ByteArrayOutputStream
import java.net.URISyntaxException
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

class DetailActivity : AppCompatActivity() {
    /**
     * Set only by the callbacks in verAds: null after a failed load, the loaded ad after a
     * successful one; sair shows it when present.
     */
    private var mInterstitialAd: InterstitialAd? = null
    private var traduzir: Tradutor? = null
    private var politica: Politica? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var recyclerView: RecyclerView? = null
    private var recyclerView3: RecyclerView? = null
    var adapter: RecipeAdapter4? = null
    /**
     * Rebuilt from scratch by each rodarPosts call and handed to a new RecipeAdapter4, so it only
     * holds the posts from the latest response, up to contarPosts entries.
     */
    var listContents: MutableList<ModelPosts>? = null
    /**
     * Visitor entries parsed by mostrarVisitantes and shown through VisitantesAdapter; entries
     * with an empty or "null" email are never added.
     */
    private var listContents3: List<ModelPosts>? = null
    private var video_view: PlayerView? = null
    private var exoplay: RelativeLayout? = null
    private var ran: Ranking? = null
    private var letras: Letras? = null
    private var coresM: CoresFundoMensagem? = null

    /**
     * Keyboard content whose read permission was last accepted in onCommitContentInternal;
     * onCommitContent releases that permission before it handles the next item, so at most one
     * grant is held at a time.
     */
    private var mCurrentInputContentInfo: InputContentInfoCompat? = null
    private var mCurrentFlags = 0
    var mensagemEdit: EditText? = null
    var typeface:Typeface? = null
    private var titleName: EmojiconTextView? = null
    private var collapsingToolbar: CollapsingToolbarLayout? = null
    private var imagemperfil: RoundedImageView? = null
    private var fundoPeixe: RelativeLayout? = null
    /**
     * socket.io client created and connected by rodarVisitantes, then used to emit the updated
     * visitor list for the viewed profile.
     */
    private var atualizarVisitantes: Socket? = null
    private var preferenciasSalvarDados: PreferenciasSalvarDados? = null

    private var colorPicker: ColorPicker? = null
    private var salvarMenPUePR: UltimaMensagemPublicaPrivada? = null
    private var mediaPlayer: MediaPlayer? = null

    private var nomeFile: String? = null

    private var jsonStr5 : String? = null
    private var jsonString66 : String? = null
    private var jsonString7 : String? = null
    private var fundovariado: String? = null
    private var gifs: String? = null

    /**
     * Profile photo link from rodarPerfil, opened full screen by verImagem2; fundovariado plays
     * the same role for the background image in verImagem.
     */
    private var pegarImagem: String? = null
    private var visitarPerfil: TextView? = null
    private var progressPontos: ProgressBar? = null
    private var jsonString8: String? = null

    private var peixe: ImageView? = null
    private var peixe2: ImageView? = null
    private var pexeFundo: FundoPeixe? = null
    private var pegarLeitura: String? = null
    /**
     * Raw visit count from the last profile load; starts as "0" until carregarDados stores the
     * server value.
     */
    private var pergarVisitas: String? = "0"
    private var admin: Admin? = null
    private var desativarAtivarNotificacao: DesativarAtivarNotificacao? = null

    private var fundoImagem: FundoImagem? = null
    private var toglebuttonemojim = true
    private var cobra2: Int? = null
    private var rato2: Int? = null
    private var barata2: Int? = null

    private var zumbi62: Int? = null
    private var vampiro2: Int? = null
    private var bomb22: Int? = null

    private var zumbi72: Int? = null

    private var esfera1: Int? = null
    private var esfera2: Int? = null
    private var esfera3: Int? = null
    private var esfera4: Int? = null
    private var esfera5: Int? = null
    private var esfera6: Int? = null
    private var esfera7: Int? = null
    /**
     * Parsed by rodar along with the seven esfera counters; every one stays null until a
     * profile-objects response parses that far.
     */
    private var roubarpontos: Int? = null
    private var jsonStr: String? = null
    /**
     * Unlock price read from the first blocked record in pegarValorBloqueado; desbloquear compares
     * it with the local coin balance.
     */
    private var pontosParaDes: String? = null

    private var visitasvariadas: Int? = null
    /**
     * Own coin balance and its record id, both filled only by pegarOtacoins2; desbloquear reads
     * them, and they stay "0" until that response arrives.
     */
    private var pegarOtacoins: String? = "0"
    private var pegarIdOtacoins: String? = "0"

    private var pontos: Pontos? = null
    private var alerta = true
    private var enviar1alerta: Boolean? = true
    /**
     * Upper bound on how many posts rodarPosts parses; starts at 100 and grows by 25 each time the
     * scroll listener in loadingDados nears the end of the list.
     */
    private var contarPosts: Int? = 100
    // onCreate has just loaded the profile; the loads in onResume are for a return to the screen
    private var voltou = false

    private var pontosver: TextView? = null



    /**
     * Plays a short pop sound and opens the Alertas screen.
     */
    fun alertas(v:View){

        // Each tap creates its own MediaPlayer, which releases itself once the sound ends; chat,
        // mymenu, sair and the visitor avatars use the same pattern.
        var mp: MediaPlayer? = MediaPlayer.create(this, R.raw.double_pop2)
        mp!!.start()
        mp!!.setOnCompletionListener {
            mp!!.release()
            mp = null
        }

        startActivity(Intent(this, Alertas::class.java))
    }

    /**
     * Loads the viewed user's profile objects (GIF name, stolen points, seven sphere counts) and
     * hands them to rodar; with no valid id the screen closes.
     */
    fun pegarMeusObjetos(){
            if (idOutroUsuario != null && idOutroUsuario != "null") {
                // Posts the viewed id to the insert endpoint and queues the GET right away;
                // neither call waits for the other.
                val insert_get_post_db = "email=${idOutroUsuario}"
                val webSiteCall = WebViewPostGet()
                webSiteCall.Post_Get(insert_get_post_db, "http://app-server.example:8080/dashboard/php/openfire/insetperfilobjetos.php", context = this)
                val queue: RequestQueue
                val url = "http://app-server.example:8080/dashboard/php/openfire/recuperarobjetosperfil.php?email=${idOutroUsuario}"
                queue = MyApplication.getInstance()!!.requestQueue!!
                val jsonArrayRequest = JsonArrayRequest(
                    Request.Method.GET,
                    url,
                    null,
                    { response ->
                        Log.e("LALALALA27", response.toString())
                        Log.e("LALALALA27", response.length().toString())
                        // grava dados offline
                            DadosOffline().gravarFile("3030${idOutroUsuario}", response.toString(), this)
                            rodar(response.toString())
                    },  { error ->
                        Log.e("LALALALA27",error.toString())
                        // When the request fails, the last cached response is replayed; any
                        // exception while reading that copy is swallowed and the views keep their
                        // current state.
                        try {
                            Log.e("RESPONSES", "That didn't work!")
                            // ler dados offline
                            val getOffline = DadosOffline().lerFile("3030${idOutroUsuario}", this)
                            rodar(getOffline)
                        } catch (ei: Exception) {
                        }
                    })
                // 10000 ms per attempt, with Volley's default retry count and backoff multiplier;
                // the other loads in this class use the same policy.
                val my_socket_timeout = 10000
                jsonArrayRequest.retryPolicy = DefaultRetryPolicy(
                    my_socket_timeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
                queue.add(jsonArrayRequest)
            }else{
                // A missing id, or the literal string "null", leaves nothing to show, so the
                // activity closes.
                finish()
            }

    }

    /**
     * Reads the first object of the JSON array. optString returns "" for a missing key, and toInt
     * on "" throws, so the first bad field jumps to the catch at the end. Every later field, the
     * GIF and the sphere visibilities then keep their old values. For example, if "esfera4" is
     * missing, esfera1 to esfera3 are stored, but no view is updated, because the views are
     * touched only after all seven values parse.
     */
    fun rodar(dados:String) {
        try {
            val json = JSONArray(dados).getJSONObject(0)
            gifs = json.optString("gifs")
            val getroubarpontos = json.optString("roubarpontos")
            roubarpontos = getroubarpontos.toInt()
            val getesfera1 = json.optString("esfera1")
            esfera1 = getesfera1.toInt()
            val getesfera2 = json.optString("esfera2")
            esfera2 = getesfera2.toInt()
            val getesfera3 = json.optString("esfera3")
            esfera3 = getesfera3.toInt()
            val getesfera4 = json.optString("esfera4")
            esfera4 = getesfera4.toInt()
            val getesfera5 = json.optString("esfera5")
            esfera5 = getesfera5.toInt()
            val getesfera6 = json.optString("esfera6")
            esfera6 = getesfera6.toInt()
            val getesfera7 = json.optString("esfera7")
            esfera7 = getesfera7.toInt()

            // getIdentifier looks up a drawable whose name is the "gifs" value, and the same
            // animated GIF goes into both fish image views.
            val imageIdGIF = resources.getIdentifier(gifs, "drawable", packageName)
            Glide.with(this).asGif().load(imageIdGIF).into(peixe!!)
            Glide.with(this).asGif().load(imageIdGIF).into(peixe2!!)

            val esfe1 = findViewById<ImageView>(R.id.esfe1)
            val esfe2 = findViewById<ImageView>(R.id.esfe2)
            val esfe3 = findViewById<ImageView>(R.id.esfe3)
            val esfe4 = findViewById<ImageView>(R.id.esfe4)
            val esfe5 = findViewById<ImageView>(R.id.esfe5)
            val esfe6 = findViewById<ImageView>(R.id.esfe6)
            val esfe7 = findViewById<ImageView>(R.id.esfe7)

            // Each sphere icon is visible only when its count is positive; for example, esfera1 =
            // 3 shows esfe1, while 0 or a negative count hides it.
            if (esfera1!! > 0) {
                esfe1.visibility = View.VISIBLE
            } else {
                esfe1.visibility = View.GONE
            }

            if (esfera2!! > 0) {
                esfe2.visibility = View.VISIBLE
            } else {
                esfe2.visibility = View.GONE
            }

            if (esfera3!! > 0) {
                esfe3.visibility = View.VISIBLE
            } else {
                esfe3.visibility = View.GONE
            }

            if (esfera4!! > 0) {
                esfe4.visibility = View.VISIBLE
            } else {
                esfe4.visibility = View.GONE
            }

            if (esfera5!! > 0) {
                esfe5.visibility = View.VISIBLE
            } else {
                esfe5.visibility = View.GONE
            }

            if (esfera6!! > 0) {
                esfe6.visibility = View.VISIBLE
            } else {
                esfe6.visibility = View.GONE
            }

            if (esfera7!! > 0) {
                esfe7.visibility = View.VISIBLE
            } else {
                esfe7.visibility = View.GONE
            }

        } catch (e: Exception) {
            Log.e("DDDDD", e.toString())
        }

    }


    /**
     * Opens the general menu through MenuGeral with this activity as its context.
     */
    fun addposts(v:View){
        val menu = MenuGeral()
        menu.menu(this)
    }

    /**
     * Asks the server for block records keyed by the local user's id, not the viewed profile's id,
     * and shows the unlock overlay when any exist.
     */
    fun pegarValorBloqueado(){

        val url = "http://app-server.example:8080/dashboard/php/openfire/recuperarbloqueados.php?bloqueio=${PreferenciasSalvarDados(this).dadosUsuario["id"]}"
        val queue  = MyApplication.getInstance()!!.requestQueue!!

        val stringRequest = StringRequest(
            Request.Method.GET, url, { response ->
                jsonStr = response
                if (jsonStr != null) {
                    try {
                        val jsonArray = JSONArray(jsonStr)
                        Log.e("CAFF",jsonArray.length().toString())
                        // A non-empty array shows the overlay with the price from the first
                        // record; for example, [{"pontos":"500"}] gives the brock text followed by
                        // " 500 Otacoins!". An empty array hides it, and a request error only
                        // logs, leaving the overlay as it was.
                        if(jsonArray.length() !=0) {
                             val buser = findViewById<RelativeLayout>(R.id.userblock)
                             val bloquear = findViewById<TextView>(R.id.bloqueadoSIM)
                             pontosParaDes = jsonArray!!.getJSONObject(0).optString("pontos")
                             bloquear.text = this.getString(R.string.brock)+" ${pontosParaDes} Otacoins!"

                             buser.visibility =View.VISIBLE
                        }else{
                            findViewById<RelativeLayout>(R.id.userblock).visibility =View.GONE
                        }
                    } catch (e: Exception) {
                        Log.e("WERT42",e.toString())
                    }
                }

            },
            { error ->
                Log.e("RESPONSES", "That didn't work!")
            })

        queue.add(stringRequest)
    }


    /**
     * Fills the profile header from already parsed strings: background, header image, avatar,
     * visit label, toolbar title and name, and then the points view through meusPontos.
     */
    fun carregarDados(nome:String, pontos:String, perfil:String, visitas:String, fundoimagem:String){

        pergarVisitas = visitas
        try {
            // Both background views fall back to the same fixed remote image when the saved
            // background fails to load; the avatar falls back to the local perfil drawable.
            Glide.with(this).load(fundoimagem).error("https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg").diskCacheStrategy(
                DiskCacheStrategy.DATA).into(fundoImagemView!!)
            val imagenFundo:ImageView = findViewById(R.id.backdrop)
            Glide.with(this).load(fundoimagem).error("https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg").diskCacheStrategy(
                DiskCacheStrategy.DATA).into(imagenFundo)
            Glide.with(this)
                .load(perfil)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .apply(RequestOptions.centerCropTransform())
                .error(R.drawable.perfil).into(imagemperfil!!)
        }catch (e:Exception){
        }

        // The label counts this visit on top of the stored number, so "41" shows "42" and the
        // visits string. A non-numeric value throws here, which skips the name, title and points
        // below and ends in rodarPerfil's catch.
        visitasvariadas = visitas.toInt()
        visitasvariadas = visitasvariadas!! + 1

        val wb = WebView(this)
        wb.webChromeClient = WebChromeClient()

        visitarPerfil!!.text = "${visitasvariadas} ${getString(R.string.visitas)}"

        collapsingToolbar!!.title = nome
        titleName!!.text = nome
        // Points arrive as a string, so a non-numeric value throws before meusPontos runs.
        meusPontos(pontos.toLong())

    }


    /**
     * Same fetch, cache and replay pattern as pegarMeusObjetos, with its own cache prefix, feeding
     * rodarPerfil.
     */
    fun httpGet(url:String?) {
        // metodo volley
        val queue: RequestQueue


        queue = MyApplication.getInstance()!!.requestQueue!!
        val jsonArrayRequest = JsonArrayRequest(
            Request.Method.GET,
            url,
            null,
            { response ->
                        // grava dados offline
                        DadosOffline().gravarFile("9090${idOutroUsuario}", response.toString(), this)
                        rodarPerfil(response.toString())
            },  { error ->
                Log.e("LALALALA21",error.toString())
                try {
                    Log.e("RESPONSES", "That didn't work!")
                    // ler dados offline
                    val getOffline = DadosOffline().lerFile("9090${idOutroUsuario}", this)
                    rodarPerfil(getOffline)
                } catch (ei: Exception) {
                }
            })
        val my_socket_timeout = 10000
        jsonArrayRequest.retryPolicy = DefaultRetryPolicy(
            my_socket_timeout,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        queue.add(jsonArrayRequest)

    }



    /**
     * Parses the first profile object, fills the header through carregarDados and then splits on
     * ownership: the own profile hides the chat button, while another user's profile sends the new
     * visit count and shows the button. Any parse or number error is swallowed silently.
     */
    fun rodarPerfil(dados:String){
        try {
            val json = JSONArray(dados).getJSONObject(0)
            val nome = json.optString("nome")
            val email = json.optString("email")
            val pontos = json.optString("pontos")
            val foto = json.optString("foto")
            val visitas = json.optString("visitas")
            val imagemfundo = json.optString("imagemfundo")

            // dados perfil
            pegarImagem = foto
            fundovariado = imagemfundo
            // These companion values let onBackPressed check whether the screen currently shows
            // the local user's own profile.
            imagemOutroUsuario = foto
            nomeOutroUsuario = nome

            carregarDados(nome,pontos,foto,visitas,imagemfundo)


            val myNome = salvarDados!!.dadosUsuario["nome"]
            // The profile record's email is compared with the local id; equal means the user is
            // looking at their own profile.
            if(email == id){
                Pontos(this@DetailActivity).salvarMensagemPreferencia(pontos)
                addMais2!!.visibility = View.GONE
                // monta os dados atualizados do perfil
                val randomcoins = (1..50).random()
                // Builds updated profile JSON with a random bonus of 1 to 50 coins; for example,
                // pontos "200" and a roll of 37 give novopontos 237. Each & in the text is then
                // replaced by a fixed token.
                val novopontos = pontos.toLong() + randomcoins.toLong()
                val dtf = DateFormat.format("dd-MM-yyyy / hh:mm a", Date().time)
                val atualizarMQTT = "{\"nome\":\"$nome\", \"foto\":\"$foto\"," +
                        "\"email\":\"$id\",\"visitas\":\"$visitas\",\"pontos\":\"$novopontos\",\"status\":\"0\",\"imagemfundo\":\"$imagemfundo\",\"modificado\":\"${dtf}\"}".replace("&","PP258GG")

            }else{

                // A visit from another user adds one to the stored count; for example, "41" sends
                // visitas=42 with the viewed email by loading the update address in a new
                // off-screen WebView.
                var visitas = visitas.toInt()
                visitas = visitas+1
                val dtf = DateFormat.format("dd-MM-yyyy / hh:mm a", Date().time)
               val wb = WebView(this)
                wb.webChromeClient = WebChromeClient()
                wb.loadUrl("http://app-server.example:8080/dashboard/php/openfire/atualizarvisitas.php?visitas=${visitas}&email=${email}")

                addMais2!!.visibility =View.VISIBLE
            }

        } catch (e: Exception) {
        }
    }


    /**
     * Loads the viewed user's profile record through httpGet.
     */
    fun pegarDadosValor(){
        val url = "http://app-server.example:8080/dashboard/php/openfire/recuperarusuarioperfil.php?email=${idOutroUsuario}"
        httpGet(url)
    }



    /**
     * Opens the Carteira screen.
     */
    fun ganhar(v:View?){
        startActivity(Intent(this,Carteira::class.java))
    }

    /**
     * Pays the unlock price from the local coin balance. With too few coins only a toast appears;
     * otherwise the block is removed, the new balance is sent and the screen reopens on the user's
     * own profile.
     */
    fun desbloquear(v:View?){
        val pontosnow = pegarOtacoins!!.toLong()
        val pontosparadesbloquear = pontosParaDes!!.toLong()
        if(pontosnow < pontosparadesbloquear){
            Toast.makeText(this,getString(R.string.pontossuficiente), Toast.LENGTH_LONG).show()
        }else {
            // For example, 800 coins and a price of 500 leave 300, which is sent as the new
            // otacoins value together with the balance record id stored by pegarOtacoins2.
            val novopontosnow = (pontosnow - pontosparadesbloquear)
            val insert_get_post_db = "bloqueio=$id"
            val webSiteCall = WebViewPostGet()
            webSiteCall.Post_Get(insert_get_post_db, "http://app-server.example:8080/dashboard/php/openfire/removerbloqueados.php", context = this)

            // The remaining values come from local preferences and the reduced balance, so the
            // JSON text reflects this user after the payment.
            val myDados = PreferenciasSalvarDados(this)
            val nome = myDados.dadosUsuario["nome"]
            val pontosatuais = novopontosnow.toString()
            val foto = myDados.dadosUsuario["imagemperfil"]
            val imagemfundo = fundoImagem!!.dadosUsuario["fundo"]
            val email = myDados.dadosUsuario["id"] as String?

            val dtf = DateFormat.format("dd-MM-yyyy / hh:mm a", Date().time)
            val atualizarMQTT = "{\"nome\":\"$nome\", \"foto\":\"$foto\"," +
                    "\"email\":\"$email\",\"pontos\":\"$pontosatuais\",\"status\":\"0\",\"imagemfundo\":\"$imagemfundo\",\"modificado\":\"${dtf}\"}".replace("&","PP258GG")


            val webView = WebView(this)
            webView.loadUrl("http://app-server.example:8080/dashboard/php/openfire/addotacoins.php?id=${pegarIdOtacoins}&email=${email}&otacoins=${pontosatuais}")
            Log.e("PARAR","http://app-server.example:8080/dashboard/php/openfire/addotacoins.php?id=${pegarIdOtacoins}&email=${email}&otacoins=${pontosatuais}")

            // Hides the overlay now, because the new instance started below reloads everything
            // anyway.
            findViewById<RelativeLayout>(R.id.userblock).visibility = View.GONE
            admin!!.salvarMensagemPreferencia("0")
            // Points the companion id at the local user's own email, so the restarted
            // DetailActivity opens on the own profile.
            idOutroUsuario = email
            startActivity(Intent(this, DetailActivity::class.java))
            finish()
        }
    }



    /**
     * Plays the pop sound and brings the group chat list to the front, reusing an existing
     * instance when there is one.
     */
    fun chat(v:View?){
        var mp: MediaPlayer? = MediaPlayer.create(this, R.raw.double_pop2)
        mp!!.start()
        mp!!.setOnCompletionListener {
            mp!!.release()
            mp = null
        }
        // startActivityIfNeeded with request code -1 starts GruposTiposIdiomas only when this
        // activity is not itself the best match for the intent.
        startActivityIfNeeded(Intent(this, GruposTiposIdiomas::class.java).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), -1)
    }


    /**
     * Opens a color picker preset to RGB 151, 241, 114; OK paints the fish background and saves
     * the color, which onCreate reads on the next launch.
     */
    fun selecionarCor(){
        colorPicker = ColorPicker(this@DetailActivity, 151, 241, 114)
        colorPicker!!.show()

        val okColor: Button? = colorPicker!!.findViewById(R.id.okColorButton)

        okColor!!.setOnClickListener {
            // The mask drops the alpha byte and the value is formatted as #RRGGBB; for example,
            // the preset color becomes "#97F172", a string that Color.parseColor accepts.
            fundoPeixe!!.setBackgroundColor(Color.parseColor(String.format("#%06X", 0xFFFFFF and colorPicker!!.color)))
            pexeFundo!!.salvarMensagemPreferencia(String.format("#%06X", 0xFFFFFF and colorPicker!!.color))
            colorPicker!!.dismiss()
        }
    }





    /**
     * Modal policy dialog that cannot be cancelled: Disagree closes the screen, Agree stores
     * "concordo" so onCreate skips the dialog from then on, and Read opens the policy in a browser
     * without storing a choice.
     */
    fun lerpolitiva(){

        // AlertDialog.THEME_HOLO_DARK picks the dark Holo style for the platform dialog.
        val builder = AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
        builder.setTitle(getString(R.string.alerta2))
            .setMessage(getString(R.string.lerpoliticaalerta))
            .setCancelable(false)
            .setNegativeButton(getString(R.string.discordo)) { dialog, _ ->
                finish()
            }
            .setPositiveButton(getString(R.string.concordo)) { dialog, _ ->
                politica!!.salvarUsuarioPreferencia("concordo")
            }
            .setNeutralButton(getString(R.string.lerpolitica)) { _, _ ->
                val openURL = Intent(android.content.Intent.ACTION_VIEW)
                // Because no choice is saved on this path, the dialog appears again on the next
                // onCreate.
                openURL.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                openURL.data = Uri.parse("https://privacy-policy.example/")
                startActivity(openURL)
                finish()
            }
            .create()
            .show()
    }


    /**
     * Fetches the local user's coin balance, shows it, and keeps the balance and its record id for
     * desbloquear; onResume uses this version on the own profile.
     */
    fun pegarOtacoins2(){

        pontosver = findViewById<TextView>(R.id.pontos)
        // Falls back to showing the own profile when no other id is set; the request itself always
        // uses the local id.
        if(idOutroUsuario == null){
            idOutroUsuario = id
        }
        val url = "http://app-server.example:8080/dashboard/php/openfire/recuperarotacoins.php?email=${id}"
        Log.e("VEFFF",url)
        val requestQueue  = MyApplication.getInstance()!!.requestQueue!!
        val immagereq  = JsonArrayRequest(
            Request.Method.GET, url,null,
            { response ->
                val jsonArray = JSONArray(response.toString())
                Log.e("VEFFF", jsonArray!!.length().toString())
                Log.e("VEFFF", response.toString())
                // An empty array shows "0" and leaves the stored balance as it was. A value that
                // is not an integer is caught after the text is already set, so the label can show
                // it while the progress bar keeps its old state.
                if(jsonArray!!.length() !=0) {
                    try {
                        val otacoins = jsonArray.getJSONObject(0).optString("otacoins")
                        pegarIdOtacoins = jsonArray.getJSONObject(0).optString("id")
                        pegarOtacoins = otacoins
                        pontosver!!.text = otacoins

                        val progressPontos = findViewById<ProgressBar>(R.id.progressPontos)
                        progressPontos!!.visibility = View.VISIBLE
                        // The coin count is the progress value, and ProgressBar clamps it to the
                        // bar's range.
                        progressPontos!!.progress = otacoins.toInt()
                    } catch (e: Exception) {

                    }
                }else{
                    pontosver!!.text ="0"
                }
            },
            { error ->
                Log.e("LALALALA26",error.toString())
            })
        requestQueue.add(immagereq)

    }


    /**
     * Same lookup as pegarOtacoins2 but for the viewed user, and display only: the balance and
     * record id used by desbloquear are not touched.
     */
    fun pegarOtacoins(){

        pontosver = findViewById<TextView>(R.id.pontos)
        if(idOutroUsuario == null){
            idOutroUsuario = id
        }
        // The viewed id picks whose coins are shown.
        val url = "http://app-server.example:8080/dashboard/php/openfire/recuperarotacoins.php?email=${idOutroUsuario}"
        Log.e("VEFFF",url)
        val requestQueue  = MyApplication.getInstance()!!.requestQueue!!
        val immagereq  = JsonArrayRequest(
            Request.Method.GET, url,null,
            { response ->
                val jsonArray = JSONArray(response.toString())
                Log.e("VEFFF", jsonArray!!.length().toString())
                Log.e("VEFFF", response.toString())
                if(jsonArray!!.length() !=0) {
                    try {
                        val otacoins = jsonArray.getJSONObject(0).optString("otacoins")
                        pontosver!!.text = otacoins

                        val progressPontos = findViewById<ProgressBar>(R.id.progressPontos)
                        progressPontos!!.visibility = View.VISIBLE
                        progressPontos!!.progress = otacoins.toInt()
                    } catch (e: Exception) {

                    }
                }else{
                    pontosver!!.text ="0"
                }
            },
            { error ->
                Log.e("LALALALA26",error.toString())
            })
        requestQueue.add(immagereq)

    }


    /**
     * Startup order: layout, shared views and preferences, an identity check that may leave for
     * Entrar, server registration, push token, then the data loads and the comment box.
     */
    @SuppressLint("WrongViewCast")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)

        // Subscribes this device to the "otaku" messaging topic on every launch.
        Firebase.messaging.subscribeToTopic("otaku")

        video_view = findViewById(R.id.video_view)
        exoplay = findViewById(R.id.exoplay)
        addposts = findViewById<ImageButton>(R.id.addposts)
        expandirRecy = findViewById<RecyclerView>(R.id.expandirRecy)
        mostrarComentarios = findViewById<LinearLayout>(R.id.mostrarComentarios)

        // permitAll lifts StrictMode's thread checks, so disk or network work done on the main
        // thread is not flagged or rejected.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        admin = Admin(this@DetailActivity)



        salvarMenPUePR = UltimaMensagemPublicaPrivada(this)
        // Stores "publica" under the "privada" key when nothing is saved yet.
        if(salvarMenPUePR!!.dadosUsuario["privada"] == null){
            salvarMenPUePR!!.salvarMensagemPreferencia("publica", "privada")
        }
        fundoPeixe = findViewById<RelativeLayout>(R.id.fundoPeixe)
        peixe2  = findViewById<ImageView>(R.id.peixe2)
        peixe2!!.setOnClickListener {
            selecionarCor()
        }
        // Google ads
        MobileAds.initialize(this@DetailActivity, OnInitializationCompleteListener {})


        val mAdView : AdView = findViewById(R.id.adView)


        // The saved fish background color defaults to white; Color.parseColor throws on a string
        // it cannot parse, which would stop onCreate.
        val peixe = FundoPeixe(this)
        pexeFundo = peixe
        val getpeixe = peixe.dadosUsuario["fundopeixe"] ?: "#FFFFFF"
        fundoPeixe!!.setBackgroundColor(Color.parseColor(getpeixe))



        this.peixe = findViewById<ImageView>(R.id.peixe)
        this.peixe!!.setOnClickListener {
            selecionarCor()
        }
        intent.getStringExtra(DetailActivity.EXTRA_NAME)
        desativarAtivarNotificacao = DesativarAtivarNotificacao(this@DetailActivity)

        preferenciasSalvarDados = PreferenciasSalvarDados(this@DetailActivity)


        addMais2 = findViewById(R.id.addMais2)


        fundoImagemView = findViewById(R.id.fundoImagem)
        imagemperfil = findViewById<RoundedImageView>(R.id.imagemperfil)


        progressPontos = findViewById<ProgressBar>(R.id.progressPontos)
        coresM = CoresFundoMensagem(this)
        // Sets a white default for the message background color the first time it is missing.
        if(coresM!!.dadosUsuario["coresmensagem"] == null){
            coresM!!.salvarMensagemPreferencia("#ffffff")
        }


        // ranking
        ran = Ranking(this@DetailActivity)

        // pontos
        pontos = Pontos(this@DetailActivity)
        // fundo imagem perfil
        fundoImagem= FundoImagem(this@DetailActivity)
        // dados usuarios no app
        salvarDados = PreferenciasSalvarDados(this@DetailActivity)
        val dados = Pontos(this@DetailActivity)

        //pegar dados
        id = salvarDados!!.dadosUsuario["id"]
        nome = salvarDados!!.dadosUsuario["nome"]
        var pontos = dados.dadosUsuario["pontos"] as String?
        imagem2 = salvarDados!!.dadosUsuario["imagemperfil"]

        // Without a saved name the user has not signed up. A device id is derived from ANDROID_ID
        // with spaces removed when none is stored, then saved, and the user goes to Entrar; the
        // return keeps the rest of onCreate from running.
        if(nome == null){
            if(id == null) {
                id = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
                // pegar dados usuario salvos no celular
                id = id!!.replace(" ","")
            }

            // Only the id is saved here; the other two values are null.
            salvarDados!!.salvarUsuarioPreferencia(null,id,null)
            startActivity(Intent(this, Entrar::class.java))
            finish()
           return
        }else{
            // A user with a saved name who has never answered the policy dialog sees it here,
            // while loading continues underneath.
            politica  = Politica(this)
            val dadosPolitic = politica!!.dadosUsuario["politica"]
            if(dadosPolitic == null){
                lerpolitiva()
            }
        }



        // o id existe agora: liga o socket privado que o MyApplication nao pode ligar no primeiro uso
        if (MyApplication.socketprivado == null) Notifi(applicationContext).privadoNoti()

        // registra o usuario no servidor
        val fundoImagem2 = fundoImagem!!.dadosUsuario["fundo"]
        // Registers or refreshes the user on the server with visits and status at 0 and the
        // current time in dd-MM-yyyy / hh:mm a format.
        val dtf = DateFormat.format("dd-MM-yyyy / hh:mm a", Date().time)
        val data = "nome=${nome}&foto=${imagem2}&visitas=0&email=${id}&pontos=${pontos}&status=0&imagemfundo=${fundoImagem2}&tempo=${dtf}"
        val webSiteCall2 = WebViewPostGet()
        webSiteCall2.Post_Get(data, "http://app-server.example:8080/dashboard/php/openfire/addusernovo.php", context = this)

        // Asynchronous push-token fetch: a failure logs and stops; a non-empty token is posted
        // with the user id and also saved locally in KeyNotification.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w(DetailActivity.TAG, "Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result
            if(token != null && token !="" ){

                val data = "id=${id}&key=${token}"
                val webSiteCall2 = WebViewPostGet()
                webSiteCall2.Post_Get(data, "http://app-server.example:8080/dashboard/php/openfire/addkey.php", context = this)
            }

            // salva a chave de notificação
            val tokenSalvo: String = token!!
            Log.d("TOKENN", "token recebido")
            // The token is kept on the device as well as sent to the server.
            val keyNotification = KeyNotification(this)
            keyNotification.salvarMensagemPreferencia(tokenSalvo)

        }

        // With no target id set, the screen shows the user's own profile.
        if(idOutroUsuario == null){
            idOutroUsuario = id
        }

        // Profile objects load first. The profile data request is queued further down, once the
        // toolbar, name and visit views it writes into have been looked up.
        pegarMeusObjetos()


        mediaPlayer = MediaPlayer()

        imagemClicarLayout = findViewById(R.id.imagemClicarLayout)
        collapsingToolbar = findViewById(R.id.collapsing_toolbar)
        titleName = findViewById(R.id.myname)
        fullWeb = findViewById(R.id.fullWeb)
        visitarPerfil = findViewById(R.id.visitarPerfil)
        appbar = findViewById(R.id.appbar)
        mediaPlayer5 = MediaPlayer()
        // Starts the profile data request, which hides or shows addMais2 depending on whether the
        // profile is the user's own.
        pegarDadosValor()


        // esconder teclado
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // Shared full-screen WebView: JavaScript and DOM storage enabled, cache-first loading and
        // pinch zoom without on-screen controls.
        fullWeb!!.webChromeClient = WebChromeClient()
        fullWeb!!.webViewClient = object : WebViewClient() {}
        fullWeb!!.let {
            it.getSettings().run {
                this.setJavaScriptEnabled(true)
                this.setMinimumFontSize(12)
                this.setJavaScriptCanOpenWindowsAutomatically(true)
                this.setDomStorageEnabled(true)
                setPluginState(WebSettings.PluginState.ON)
                setSavePassword(true)
                setAppCacheEnabled(true)// cache
                setAppCachePath(cacheDir.path)
                setSaveFormData(true)// cache
                setDatabaseEnabled(true)
                setLoadWithOverviewMode(true)
                setRenderPriority(WebSettings.RenderPriority.HIGH)
                setUseWideViewPort(true)
                setSupportZoom(true)
                setBuiltInZoomControls(true)
                setDisplayZoomControls(false)
                setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)// cache
            }
        }

        fullWeb!!.setScrollbarFadingEnabled(false)
        fullWeb!!.setVerticalScrollBarEnabled(false)
        // clearCache(true) also deletes disk files, so the cache-first mode above begins from an
        // empty cache on every onCreate.
        fullWeb!!.clearCache(true)
        fullWeb!!.setHorizontalScrollBarEnabled(false)
        fullWeb!!.setVerticalScrollBarEnabled(false)
        fullWeb!!.setHorizontalScrollBarEnabled(false)
        fullWeb!!.getSettings().setDisplayZoomControls(false)

        // When the viewed profile is this fixed id and the local user is not, the private chat
        // button is hidden.
        if(idOutroUsuario == "a0b1c2d3e4f50617" && id != "a0b1c2d3e4f50617") addMais2!!.visibility =View.GONE

        // The chat button passes the viewed id through ChatPrivadoMqtt.idPrivado and starts the
        // chat in a cleared task, so the chat becomes the only screen in it.
        addMais2!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
              ChatPrivadoMqtt.idPrivado = idOutroUsuario
                var i = Intent(this@DetailActivity, ChatPrivadoMqtt::class.java)
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(i)
            }
        })

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        Log.e("AAAAB",idOutroUsuario.toString())
        // Loads posts and visitors for the same idOutroUsuario used by the requests above.
        loadingDados()
        carregarVisitadores()

        // The friends card makes sure a target id exists, falling back to the own id, before
        // Amigos opens.
        findViewById<CardView>(R.id.amigos).setOnClickListener {
            val myDados = PreferenciasSalvarDados(this)
            val id = myDados.dadosUsuario["id"]
            if(idOutroUsuario == null || idOutroUsuario == "null") idOutroUsuario = id
            startActivity(Intent(this, Amigos::class.java))
        }
        // fim onCreate

        paraOsComentarios()

    }

    /**
     * Fetches the same profile record as pegarDadosValor but reads only its visitor list. No
     * offline copy is used: a failure shows a not-found toast.
     */
    fun carregarVisitadores(){

        val url = "http://app-server.example:8080/dashboard/php/openfire/recuperarusuarioperfil.php?email=${idOutroUsuario}"
        val queue: RequestQueue


        queue = MyApplication.getInstance()!!.requestQueue!!

        val jsonArrayRequest = JsonArrayRequest(
            Request.Method.GET,
            url,
            null,
            { response ->
                Log.e("LALALALA27",response.toString())
                Log.e("LALALALA27",response.length().toString())

                rodarVisitantes(response.toString())
            },  { error ->
                Log.e("LALALALA26",error.toString())
                Toast.makeText(this,getString(R.string.naoencontrado),Toast.LENGTH_LONG).show()

            })
        val my_socket_timeout = 10000
        jsonArrayRequest.retryPolicy = DefaultRetryPolicy(
            my_socket_timeout,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        queue.add(jsonArrayRequest)
    }

    /**
     * Shows the points and a level equal to the points divided by 100000, rounded down by integer
     * division; for example, 2,350,000 gives 23. At 1,000,000,000 or more the crystal icon appears
     * too, so 1,500,000,000 shows level 15000 with the crystal.
     */
    fun meusPontos(pontosvariado:Long?) {
        if(idOutroUsuario == null){
            idOutroUsuario = id
        }
       val  layoutnome = findViewById<LinearLayout>(R.id.nome2)
        val cristal = findViewById<ImageView>(R.id.cristal2)

            layoutnome.visibility = View.VISIBLE

            var nivel = findViewById<EmojiconTextView>(R.id.nivel)
            var pontosmais = findViewById<EmojiconTextView>(R.id.mypontos)
            pontosmais!!.setText(this@DetailActivity.getString(R.string.pontos)+": ${pontosvariado}")

                // Only the own profile writes its points into local preferences.
                if (idOutroUsuario == id) {
                    Pontos(this@DetailActivity).salvarMensagemPreferencia(pontosvariado.toString())
                }

            cristal!!.visibility =View.GONE
            // The crystal is hidden first, so a profile below the threshold never keeps it from an
            // earlier load.
            if(pontosvariado!! >=1000000000L){
                nivel!!.setText(getString(R.string.superu)+" ${pontosvariado / 100000}")
                cristal!!.visibility =View.VISIBLE

            }else{
                nivel!!.setText(getString(R.string.superu)+" ${pontosvariado / 100000}")
            }
            val dadosdevip = pontos!!.dadosUsuario["pontos"] as String?

    }


        /**
         * Back closes one layer at a time and never calls super, so every case is handled here. In
         * order: the comments panel, then the comment layout, the video or audio player, and a
         * return to the list that opened a profile dialog. After those, the own profile sends the
         * task to the background, while any other profile reopens on the user's own.
         */
        override fun onBackPressed() {
            // Step 1: when parafechar is false, this press only sets it back to true and hides the
            // comments panel.
            if(parafechar!!){
                    // Step 2: when a comment layout is open, this press flags it closed and hides
                    // it.
                    if(!Variaveis.comentairosL!!){
                        Variaveis.comentairosL = true
                        findViewById<RelativeLayout>(R.id.comentarioslayout).visibility =View.GONE
                    }else if(!Variaveis.fecharvideoaudio) {
                        Variaveis.fecharvideoaudio = true
                        if(MyExoplayer.usPlayer != null) if (MyExoplayer.usPlayer!!.isPlaying) MyExoplayer.usPlayer!!.stop()

                        findViewById<RelativeLayout>(R.id.exoplay).visibility = View.GONE
                        return
                    }else if(perfilDialog){
                            perfilDialog = false

                        if(activities == "posts"){
                            var intent = Intent(this, MainActivity4::class.java)
                                   intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                             startActivity(intent)
                        }else if(activities == "usuarios"){
                            var intent = Intent(this, UsuariosLista::class.java)
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            startActivity(intent)
                        }else{
                            var intent = Intent(this, GruposTiposIdiomas::class.java)
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            startActivity(intent)
                        }
                        return;
                    }else {
                        // Reads the name fresh from preferences, so the own-profile check matches
                        // the name rodarPerfil stored.
                        nome = salvarDados!!.dadosUsuario["nome"]
                        // Both branches move the task to the background whether or not an ad is
                        // loaded.
                        if (idOutroUsuario == id && nome == nomeOutroUsuario) {
                            if (mInterstitialAd != null) {
                                moveTaskToBack(true)
                            } else {
                                moveTaskToBack(true)
                            }
                        } else {
                            // On another user's profile, back reopens the screen on the user's own
                            // profile.
                            idOutroUsuario = id
                            startActivity(Intent(this, DetailActivity::class.java))
                            finish()
                        }
                    }
            }else{
                // parafechar false means the comments panel is open, and this press closes it.
                parafechar = true
                mostrarComentarios!!.visibility =View.GONE
            }

        }

    /**
     * Only calls through to the superclass.
     */
    override fun onPause() {
        super.onPause()
    }


    private fun hideSystemUI() {
        // Enables regular immersive mode.
        // For "lean back" mode, remove SYSTEM_UI_FLAG_IMMERSIVE.
        // Or for "sticky immersive," replace it with SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide the nav bar and status bar
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }



    // Shows the system bars by removing all the flags
// except for the ones that make the content appear under the system bars.
    private fun showSystemUI() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    /**
     * Passes the profile photo link to ImagemVer through a static field before the screen starts.
     */
    fun verImagem2(v:View?){
        ImagemVer.linkImagem = pegarImagem
        startActivity(Intent(this, ImagemVer::class.java))
    }

    /**
     * Opens the profile background image full screen in the same way.
     */
    fun verImagem(v:View?){
        ImagemVer.linkImagem = fundovariado
        startActivity(Intent(this, ImagemVer::class.java))
    }

    /**
     * Plays the pop sound and opens MyMenu.
     */
    fun mymenu(v:View?){
        var mp: MediaPlayer? = MediaPlayer.create(this, R.raw.double_pop2)
        mp!!.start()
        mp!!.setOnCompletionListener {
            mp!!.release()
            mp = null
        }
        startActivity(Intent(this,MyMenu::class.java))
    }



    /**
     * Runs after onCreate and on every return. It checks for a block, closes when no profile is
     * set, reloads everything only on a return to another user's profile, and then loads the coin
     * balance.
     */
    override fun onResume() {
        super.onResume()
        MyApplication.saberActivity = 1

        // The block check runs on every resume, so a block added elsewhere shows up when the user
        // comes back.
        pegarValorBloqueado()

        // With no profile id there is nothing to show.
        if(DetailActivity.idOutroUsuario == null) {
            finish()
            return
        }

        // For another user's profile, the full reload runs only once voltou is true, so the first
        // resume after onCreate does not repeat its requests.
        if(DetailActivity.idOutroUsuario != id) {
            if (voltou) {
                pegarDadosValor()
                loadingDados()
                pegarMeusObjetos()
                carregarVisitadores()
            }
            // Another user's coins are only displayed; the own profile goes through
            // pegarOtacoins2, which also stores the balance for unlocking.
            pegarOtacoins()
        }else{
            pegarOtacoins2()
        }
        voltou = true

    }


 /**
  * Process-wide state that outlives any one instance. idOutroUsuario is how callers choose which
  * profile the next DetailActivity shows, and the views kept here stay reachable from outside this
  * class.
  */
 companion object{
     var expandirRecy: RecyclerView? = null
     var mostrarComentarios: LinearLayout? = null
     var addposts: ImageButton? = null
     var salvarDados: PreferenciasSalvarDados? = null
     var fundoImagemView: RoundedImageView? = null
     var nomeOutroUsuario : String? = null
     var imagemOutroUsuario: String? = null
     @JvmStatic
     var id:String? = null
     var imagem2: String? = null
     var nome: String? = null
     var appbar: AppBarLayout? = null
     var mediaPlayer5: MediaPlayer? = null
     var comentarPosts: Boolean? = true
     var parafechar: Boolean? = true
     var perfilDialog: Boolean = false
     var activities:String? = "nada"
     var naoVer: Boolean = true

     var receberM: Boolean = true
     var meuId: String? = null
     @JvmField var idOutroUsuario: String? = null
     fun setIdOutroUsuario(id: String?) { idOutroUsuario = id }
     var imagemClicarLayout: RelativeLayout? = null
     var imagemClicar: ImageView? = null
     var fullWeb: WebView? = null
     var addMais2: FloatingActionButton? = null
     var visibilidade = true
     var imagem = true
     var meuEmojim = true
     var fecharEssa = true



     /**
      * Turns input-content flags into readable text. The read-permission flag (value 1) is named
      * and removed, and any bits left over are shown in hex. For example, flags 0x11 give
      * "INPUT_CONTENT_GRANT_READ_URI_PERMISSION | 0x10", and 0 gives an empty string.
      */
     private fun flagsToString(flags: Int): String {
         val flagList = ArrayList<String>()
         var filteredFlags = flags
         // Kotlin's infix `and` binds more loosely than `!=`, so this compares the constant with 0
         // before the and.
         if (filteredFlags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
             flagList.add("INPUT_CONTENT_GRANT_READ_URI_PERMISSION")
             filteredFlags = filteredFlags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION.inv()
         }
         if (filteredFlags != 0) {
             flagList.add("0x" + Integer.toHexString(filteredFlags))
         }
         return TextUtils.join(" | ", flagList)
     }

     /**
      * Intent extra key; onCreate reads it but keeps no result.
      */
     const val EXTRA_NAME = "cheese_name"
     private const val TAG = "CommitContentSupport"
     private const val INPUT_CONTENT_INFO_KEY = "COMMIT_CONTENT_INPUT_CONTENT_INFO"
     private const val COMMIT_CONTENT_FLAGS_KEY = "COMMIT_CONTENT_FLAGS"
 }


    /**
     * Plays the pop sound, then shows the interstitial ad when one is loaded; otherwise the task
     * goes to the background without closing this activity.
     */
    fun sair(v:View?){
        var mp: MediaPlayer? = MediaPlayer.create(this, R.raw.double_pop2)
        mp!!.start()
        mp!!.setOnCompletionListener {
            mp!!.release()
            mp = null
        }

        if(mInterstitialAd != null) {

            if (mInterstitialAd != null) {
                mInterstitialAd?.show(this@DetailActivity)
            } else {

            }
        }else {
            moveTaskToBack(true)
        }
    }

    /**
     * Loads an interstitial whose unit id comes from string resources; a failed load clears
     * mInterstitialAd and a successful one stores it with an empty full-screen callback.
     */
    fun verAds() {
        var adRequest = AdRequest.Builder().build()

        InterstitialAd.load(this,getString(R.string.sonofintersti), adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                mInterstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
                mInterstitialAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {})
            }
        })
    }

    /**
     * Saves the bitmap into the device's MediaStore image collection, titled with the local user
     * id, and parses the returned content URI string.
     */
    fun getImageUri2(src: Bitmap, format: Bitmap.CompressFormat?, quality: Int): Uri? {
        val os = ByteArrayOutputStream()
        src.compress(format, quality, os)

        // insertImage writes the bitmap itself; the format and quality only apply to the in-memory
        // stream above.
        val path =
            MediaStore.Images.Media.insertImage(contentResolver, src, id, null)
        return Uri.parse(path)
    }



    /**
     * Horizontal strip of visitor avatars; dataSet must not be null, because getItemCount and
     * onBindViewHolder dereference it directly.
     */
    inner class VisitantesAdapter(private var dataSet: List<ModelPosts>?) : RecyclerView.Adapter<VisitantesAdapter.ViewHolder>() {

        /**
         * Provide a reference to the type of views that you are using (custom ViewHolder)
         */
        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

            /**
             * Each row holds only the round avatar from the modelvisualizadores layout.
             */
            val foto: RoundedImageView = v.findViewById(R.id.visualizadores)

        }
        // Create new views (invoked by the layout manager)
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            // Create a new view, which defines the UI of the list item
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.modelvisualizadores, viewGroup, false)

            return ViewHolder(view)
        }

        // Replace the contents of a view (invoked by the layout manager
        @SuppressLint("WrongConstant")
        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {


            // The item is read once per bind, so the click handler acts on the visitor that was
            // bound at that position.
            val item = dataSet!![position]

            // Tapping your own avatar shows a toast. Tapping another visitor opens PerfilDialogo
            // on Lollipop and later, and the three-choice dialog on older versions.
            viewHolder.foto.setOnClickListener {
                var mp: MediaPlayer? = MediaPlayer.create(this@DetailActivity, R.raw.double_pop2)
                mp!!.start()
                mp!!.setOnCompletionListener {
                    mp!!.release()
                    mp = null
                }
                // A visitor whose email equals the local id is the user, so no profile dialog
                // opens.
                if(item.email == id){
                    Toast.makeText(this@DetailActivity,getString(R.string.meu_perfil),Toast.LENGTH_LONG).show()
                }else {
                        val i = Intent(this@DetailActivity, PerfilDialogo::class.java)
                        i.putExtra("foto", item.foto)
                        i.putExtra("nome", item.nome)
                        i.putExtra("email", item.email)
                        i.putExtra("activities","posts")
                    // From Lollipop on, the avatar view is the shared element named "transition"
                    // in the scene animation into PerfilDialogo.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        val options = ActivityOptions.makeSceneTransitionAnimation(this@DetailActivity, it, "transition")
                        startActivity(i, options.toBundle())
                    } else {
                        // On older versions the choices are private chat, add friend, or open this
                        // visitor's profile by setting idOutroUsuario and reordering
                        // DetailActivity to the front.
                        val builder = AlertDialog.Builder(this@DetailActivity, AlertDialog.THEME_HOLO_DARK)
                        builder.setTitle(getString(R.string.alerta2))
                            .setMessage(getString(R.string.aviso2))
                            .setCancelable(true)
                            .setNegativeButton(getString(R.string.chat_privado)) { _, _ ->
                                ChatPrivadoMqtt.idPrivado = item.email
                                startActivity(Intent(this@DetailActivity, ChatPrivadoMqtt::class.java))
                            }
                            .setNeutralButton(getString(R.string.adda) + " " + getString(R.string.amigos)) { _, _ ->
                                val myDados = PreferenciasSalvarDados(this@DetailActivity)
                                val id = myDados.dadosUsuario["id"]
                                val data = "nome=${item.nome}&foto=${item.foto}&email=${id}&emailoutro=${item.emaildestinatario}"
                                val webSiteCall2 = WebViewPostGet()
                                webSiteCall2.Post_Get(data, "http://app-server.example:8080/dashboard/php/openfire/addamigos.php", context = this@DetailActivity)
                                Toast.makeText(this@DetailActivity, getString(R.string.adicionado3), Toast.LENGTH_LONG).show()

                            }.setPositiveButton(getString(R.string.myperfil)) { _, _ ->
                                idOutroUsuario = item.email
                                startActivity(Intent(this@DetailActivity, DetailActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                            }.create().show()
                    }
                    }
            }

            // The avatar is decoded at 100 by 100 pixels with a loading placeholder and the perfil
            // drawable when loading fails.
            Glide.with(this@DetailActivity).load( item.foto).placeholder(R.drawable.loading).format(DecodeFormat.PREFER_ARGB_8888).override(100, 100).error(R.drawable.perfil).into(viewHolder.foto)

        }

        // Return the size of your dataset (invoked by the layout manager)
        override fun getItemCount() = dataSet!!.size

    }

    /**
     * Sets up the posts list: a scroll listener that raises the limit and reloads, the first load,
     * and the vertical layout manager.
     */
    fun loadingDados(){




        recyclerView = findViewById(R.id.myRecycle)
        // Each call adds another scroll listener to the same RecyclerView.
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) { //check for scroll down
                    val pastVisibleItems: Int = linearLayoutManager!!.findFirstVisibleItemPosition()
                    // While scrolling down, once the first visible position reaches three less
                    // than the limit, the limit grows by 25 and all posts are fetched again. For
                    // example, with 100 the trigger is position 97, and the next load parses up to
                    // 125.
                    if (pastVisibleItems >= contarPosts!!-3) {
                        contarPosts = contarPosts!! + 25
                        carregarPosts()
                    }
                }
            }
        })

        // The request only queues here; its response arrives after the layout manager below has
        // been set.
        carregarPosts()


        // Not reversed and not stacked from the end, so the newest item in the server order sits
        // at the top.
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager!!.setReverseLayout(false)
        linearLayoutManager!!.setStackFromEnd(false)

        recyclerView!!.layoutManager  = linearLayoutManager

    }

    /**
     * Loads the viewed user's posts. Unlike the other loads, the cache key is the bare user id,
     * with no prefix.
     */
    fun carregarPosts(){

        // nomeFile is a field that the callbacks read later, so the cache key is whatever it holds
        // when the response arrives.
        nomeFile = idOutroUsuario
        val url = "http://app-server.example:8080/dashboard/php/openfire/recuperardadospostsperfil.php?email=${nomeFile}"
        val queue: RequestQueue


        queue = MyApplication.getInstance()!!.requestQueue!!

        val jsonArrayRequest = JsonArrayRequest(
            Request.Method.GET,
            url,
            null,
            { response ->
                Log.e("LALALALA27",response.toString())
                Log.e("LALALALA27",response.length().toString())
            // grava dados offline
            DadosOffline().gravarFile(nomeFile!!, response.toString(), this)
                    // Each successful response replaces the cache and rebuilds the list.
                    rodarPosts(response.toString())
            },  { error ->
                Log.e("LALALALA22",error.toString())
                try {
                    Log.e("RESPONSES", "That didn't work!")
                    // ler dados offline
                    val getOffline = DadosOffline().lerFile(nomeFile!!, this)
                    rodarPosts(getOffline)
                } catch (ei: Exception) {
                }
            })
        val my_socket_timeout = 10000
        jsonArrayRequest.retryPolicy = DefaultRetryPolicy(
            my_socket_timeout,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        queue.add(jsonArrayRequest)
    }


    /**
     * Builds one ModelPosts for each array element up to contarPosts. An element with any
     * non-numeric counter (emojis, comments, id) throws inside the inner try and is left out,
     * while the others still load.
     */
    fun rodarPosts(dados:String){
        try{
            val array = JSONArray(dados)
            // The list is replaced only after the text parses as an array; when parsing fails, the
            // previous list, or null, goes into the new adapter below.
            listContents = ArrayList(array.length())
            // percorre ate o limite de posts carregados; indices fora do array sao ignorados
            for (i in 0 until contarPosts!!) {
                try {
                    val model = ModelPosts()
                    model.setEmail(array.getJSONObject(i).optString("email"))
                    model.setNome(array.getJSONObject(i).optString("nome"))
                    model.setFoto(array.getJSONObject(i).optString("foto"))
                    model.setImagem(array.getJSONObject(i).optString("imagem"))
                    model.setEmaildestinatario(array.getJSONObject(i).optString("emaildestinatario"))
                    model.setMensagem(array.getJSONObject(i).optString("mensagem"))
                    model.setEmojinlike(array.getJSONObject(i).optString("emojinlike").toInt())
                    model.setEmojindislike(array.getJSONObject(i).optString("emojindislike").toInt())
                    model.setEmojincoracao(array.getJSONObject(i).optString("emojincoracao").toInt())
                    model.setEmojinzangado(array.getJSONObject(i).optString("emojinzangado").toInt())
                    model.setEmojinrindo(array.getJSONObject(i).optString("emojinrindo").toInt())
                    model.setEmojinolhocora(array.getJSONObject(i).optString("emojinolhocora").toInt())
                    model.setComentarios(array.getJSONObject(i).optString("comentarios").toInt())
                    model.setLikesotacoins(array.getJSONObject(i).optString("likesotacoins"))
                    model.setId(array.getJSONObject(i).optString("id").toInt())
                    model.setMinhafoto(array.getJSONObject(i).optString("minhafoto"))
                    model.setMeunome(array.getJSONObject(i).optString("meunome"))
                    // optString returns "" rather than null for a missing key, so a post without a
                    // font gets "".
                    val getfontes:String? = array.getJSONObject(i).optString("fonte")
                    if (getfontes == null){
                        model.setFonte("font/arial.ttf")
                    }else{
                        model.setFonte(array.getJSONObject(i).optString("fonte"))
                    }
                    model.setAudio(array.getJSONObject(i).optString("audio"))
                    model.setVideo(array.getJSONObject(i).optString("video"))
                    model.setVideothumbnail(array.getJSONObject(i).optString("videothumbnail"))
                    model.setCriado(array.getJSONObject(i).optString("criado"))
                    model.setIdpost(array.getJSONObject(i).optString("idpost"))
                    model.setMensagemcomparti(array.getJSONObject(i).optString("mensagemcomparti"))

                    (listContents as MutableList<ModelPosts>).add(model)
                } catch (e: Exception) {

                }
            }

        }catch (e:Exception){
        }

        // A new adapter is built on every load, even when it holds the same posts.
        try {
            adapter = RecipeAdapter4(this, listContents)
            recyclerView!!.adapter = adapter

        } catch (e: Exception) {
        }
    }


    // visualizadores
    fun rodarVisitantes(dados:String){
        // The visitor strip is visible only on the user's own profile; visits to other profiles
        // still record the visitor.
        recyclerView3 = findViewById<RecyclerView>(R.id.myRecycleView)
        // On another user's profile the local user is the visitor, so they are added to that
        // profile's stored list below.
        if(idOutroUsuario != id){
            recyclerView3!!.visibility =View.GONE
        }else{
            recyclerView3!!.visibility =View.VISIBLE
        }
        // A new socket connection is opened on each call, and emit later uses the field set here.
        try {

            atualizarVisitantes = IO.socket("http://app-server.example:2222")
            atualizarVisitantes!!.connect()
        } catch (e: URISyntaxException) {
            e.printStackTrace()
            Log.e("VERIFICAR",e.toString())
        }

        // The server keeps visitors as Base64-encoded JSON text in the profile's "visitantes"
        // field.
        try {
             // string response
            val visitantes = JSONArray(dados).getJSONObject(0).optString("visitantes")


            // An empty list on the own profile shows nothing. On another profile, a one-entry list
            // with the local user is created, encoded, sent and shown.
            if(visitantes == null || visitantes == "null" || visitantes ==""){
                if(idOutroUsuario == id){
                    return
                }
                val nome = salvarDados!!.dadosUsuario["nome"]
                val imagem2 = salvarDados!!.dadosUsuario["imagemperfil"]
                // codificar

                val jsonarray = JSONArray()
                val jasonobject = JSONObject()
                jasonobject.put("nome",nome)
                jasonobject.put("foto",imagem2)
                jasonobject.put("email",id)
                jsonarray.put(jasonobject)
                val visitantesJson = jsonarray.toString()
                val encoded = visitantesJson.toByteArray(Charset.defaultCharset())
                val result = Base64.encodeToString(encoded, Base64.DEFAULT)


                // The event carries the viewed profile id and the Base64 list, which the socket
                // server stores.
                atualizarVisitantes!!.emit("visitantes", idOutroUsuario, result)

                mostrarVisitantes(visitantesJson)
            }else{

                // decodificar a lista de visitantes
                val decoded = String(Base64.decode(visitantes, Base64.DEFAULT), Charset.defaultCharset())
                // The owner only sees the decoded list; nothing is appended or sent.
                if(idOutroUsuario == id){
                    mostrarVisitantes(decoded)
                    return
                }

                // informaçoes do visitante
                val nome = salvarDados!!.dadosUsuario["nome"]
                val imagem2 = salvarDados!!.dadosUsuario["imagemperfil"]
                // codificar
                val jsonarray2 = JSONArray(decoded)
                // deletar o primeiro
                val maxPoupulation = 20

                // The oldest entry is dropped only when the list has more than 20 entries and
                // JSONArray.remove exists (API 19). A list of 20 therefore grows to 21 and then
                // stays at 21, because each visit removes one entry and adds one. A repeat visitor
                // is appended again with no duplicate check.
                if(jsonarray2.length() > maxPoupulation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) jsonarray2.remove(0)
                    val jasonobject = JSONObject()
                    jasonobject.put("nome",nome)
                    jasonobject.put("foto",imagem2)
                    jasonobject.put("email",id)
                    jsonarray2.put(jasonobject)



                val visitantesJson = jsonarray2.toString()
                val encoded = visitantesJson.toByteArray(Charset.defaultCharset())
                val result = Base64.encodeToString(encoded, Base64.DEFAULT)


                // The whole updated list is sent in place of the old one, so the last list to
                // arrive at the server wins.
                atualizarVisitantes!!.emit("visitantes",idOutroUsuario,result)

                mostrarVisitantes(visitantesJson)


            }
        } catch (e: Exception) {
            Log.e("VERIFICAR",e.toString())
        }
    }

    /**
     * Parses visitor JSON into models and shows it through a new VisitantesAdapter on
     * recyclerView3, which rodarVisitantes looks up first.
     */
    fun mostrarVisitantes(myDados:String){

        try {
            val array = JSONArray(myDados)
            listContents3 = ArrayList(1)
            for (i in 0 until array.length()) {
                try {
                    val model = ModelPosts()
                    model.setEmail(array.getJSONObject(i).optString("email"))
                    // Entries with no usable email are skipped, so a malformed entry never
                    // produces an empty avatar.
                    if (model.getEmail() != null && model.getEmail() != "" && model.getEmail() != "null") {
                        model.setNome(array.getJSONObject(i).optString("nome"))
                        model.setFoto(array.getJSONObject(i).optString("foto"))
                        model.setEmail(array.getJSONObject(i).optString("email"))

                        (listContents3 as MutableList<ModelPosts>).add(model)
                        }
                } catch (e: Exception) {
                    Log.e("LALALALA27", e.toString())
                }
            }



            // Parse errors for the whole array are caught below, leaving the adapter already on
            // screen untouched.
            val adapter1 = VisitantesAdapter(listContents3!!)
            recyclerView3!!.adapter = adapter1



        } catch (e: Exception) {
        }
    }
    // visualizadores fim

    // ao colocar emoji
    private fun onCommitContentInternal(
        inputContentInfo: InputContentInfoCompat, flags: Int
    ): Boolean {
        // Kotlin's `and` binds more loosely than `!=`, so the permission request happens only when
        // the keyboard sent the read-permission bit; a failed request rejects the content.
        if (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
            try {
                inputContentInfo.requestPermission()
            } catch (e: Exception) {
                Log.e("TAG", "InputContentInfoCompat#requestPermission() failed.", e)
                return false
            }
        }


            // Content is accepted only when it comes with a link URI; without one, false tells the
            // keyboard that nothing was taken.
            val linkUri: Uri? = inputContentInfo.linkUri
        val  toResultString: String = if (linkUri == null) "null" else linkUri.toString()

        // Both text fields are cleared, and the content info is kept so the next commit can
        // release its permission.
        if((toResultString == "null") == false) {


            mensagemEdit!!.setText("")
            Variaveis.exitText!!.setText("")

            mCurrentInputContentInfo = inputContentInfo
            mCurrentFlags = flags
            return true
        }else{
            return false
        }
    }


    /**
     * Builds the comment field that lets the keyboard insert images of the given MIME types,
     * copies its text into mensagemEdit, and applies the saved font, size and hint colour.
     */
    private fun createEditTextWithContentMimeTypes(contentMimeTypes: Array<String>?): EmojiconEditText {
        val mimeTypes: Array<String>
        // Null or empty input means no MIME types are advertised, so the keyboard offers no rich
        // content.
        if (contentMimeTypes == null || contentMimeTypes.isEmpty()) {
            mimeTypes = arrayOf<String>()
        } else {
            mimeTypes = contentMimeTypes.copyOf()
        }
        // The layout field mirrors the text of the created field through the watcher below.
        mensagemEdit = findViewById<EditText>(R.id.editEmojicon)
        // campo que aceita imagens enviadas pelo teclado
        Variaveis.exitText  = object : EmojiconEditText(this) {
            // A null connection from the base class is passed on unchanged; otherwise the MIME
            // types go into EditorInfo and commits are routed to onCommitContent.
            override fun onCreateInputConnection(editorInfo: EditorInfo): InputConnection? {
                val ic = super.onCreateInputConnection(editorInfo) ?: return null
                EditorInfoCompat.setContentMimeTypes(editorInfo, mimeTypes)
                val callback = InputConnectionCompat.OnCommitContentListener { inputContentInfo, flags, opts ->
                    this@DetailActivity.onCommitContent(inputContentInfo, flags, opts, mimeTypes)
                }
                return InputConnectionCompat.createWrapper(ic, editorInfo, callback)
            }
        }


        val letras = Letras(this@DetailActivity)
        val fonte = Fontes(this@DetailActivity)
        // The hint is HTML: the saved "fonte" value is used as the tag name, and the saved colour
        // goes into a font tag around the comment hint text.
        Variaveis.exitText!!.setHint(Html.fromHtml("<"+fonte.dadosUsuario["fonte"].toString() +"><font color='"+fonte.dadosUsuario["cor"].toString() +"'>"+this.getString(R.string.comentariodig)+"</font></"+fonte.dadosUsuario["fonte"].toString() +">"))
        Variaveis.exitText!!.setBackgroundResource(R.drawable.background_tab_texto)
        // Text size follows the saved font: 40 for one font file, 30 for another, and 18 for all
        // others.
        if(letras.dadosUsuario["letras"] == "font/brasileirinha.ttf" ){
            Variaveis.exitText!!.setTextSize(40F)
        }else  if(letras.dadosUsuario["letras"] == "font/beach.ttf" ){
            Variaveis.exitText!!.setTextSize(30F)
        } else {
            Variaveis.exitText!!.setTextSize(18F)
        }

        Variaveis.exitText!!.setEmojiconSize(36)
        Variaveis.exitText!!.setPadding(15, 15, 15, 15)
        Variaveis.exitText!!.setSingleLine(false)
        // createFromAsset loads the font from the asset path saved in preferences and throws when
        // that path is missing.
        typeface  = Typeface.createFromAsset(assets, letras.dadosUsuario["letras"])
        Variaveis.exitText!!.setTypeface(typeface)
        Variaveis.exitText!!.setTextColor(Color.BLACK)

        Variaveis.exitText!!.addTextChangedListener(object  : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each change copies the whole text into mensagemEdit, so the two fields always
                // hold the same text.
                mensagemEdit!!.setText(Variaveis.exitText!!.text.toString())


            }

            override fun afterTextChanged(s: Editable) {


            }
        })


        return Variaveis.exitText as EmojiconEditText
    }


    /**
     * Drops the permission held for the previous content, then accepts the new content only when
     * its description matches one of the advertised MIME types.
     */
    internal fun onCommitContent(
        inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?,
        contentMimeTypes: Array<String>
    ): Boolean {
        // The finally block clears the reference even when the release fails, so a failed release
        // is never retried.
        try {
            if (this.mCurrentInputContentInfo != null) {
                mCurrentInputContentInfo!!.releasePermission()
            }
        } catch (e: Exception) {
            Log.e("TAG", "InputContentInfoCompat#releasePermission() failed.", e)
        } finally {
            this.mCurrentInputContentInfo = null
        }
        // The first matching type decides, and onCommitContentInternal's result is returned.
        for (mimeType in contentMimeTypes) {
            if (inputContentInfo.description.hasMimeType(mimeType)) {
                return this.onCommitContentInternal(inputContentInfo, flags)
            }
        }
        return false
    }


    /**
     * Adds the image-capable comment field and wires send. A comment is cleaned, announced to the
     * post owner, added to the on-screen list and merged into the post's stored comment array on
     * the server.
     */
    fun paraOsComentarios(){

        val layout = findViewById<LinearLayout>(R.id.commit_content_sample_edit_boxes)
        // Accepts PNG, GIF, JPEG and WebP content from the keyboard.
        layout.addView(createEditTextWithContentMimeTypes(arrayOf("image/png", "image/gif", "image/jpeg", "image/webp")))

        val enviar = findViewById<ImageButton>(R.id.enviar)
        enviar.setOnClickListener {
            // Trims, collapses runs of spaces and removes double quotes; for example, `  ola
            // mundo "x" ` becomes `ola mundo x`.
            val mensagem = Variaveis.exitText!!.text.toString().trim().replace(Regex("( )+"), " ").replace("\"","")
            if (mensagem.length == 0) {
                Toast.makeText(this,getString(R.string.digite_algo),Toast.LENGTH_LONG).show()
            } else {
                // comentarPosts is false for five seconds, after which a background coroutine sets
                // it back to true.
                comentarPosts = false
                GlobalScope.launch {
                    delay(5000L)
                    comentarPosts = true
                }
                val mensagens = "$nome ${getString(R.string.elefez3)}(${mensagem})"
                // The notification needs the post owner's name and email from Variaveis; a null
                // value or a send error is swallowed, and the comment is still saved.
                try {
                    val enviarMensagem = EnviarNotif()
                    enviarMensagem.enviar(Variaveis.nomeID!!,id!!, imagem2!!,mensagens, Variaveis.emailID!!)
                }catch (e:Exception){

                }



                // The timestamp uses the same dd-MM-yyyy / hh:mm a format as the rest of the
                // screen, and a missing background colour is set to white in preferences.
                val dtf = DateFormat.format("dd-MM-yyyy / hh:mm a", Date().time)
                val coresFundo = CoresFundoMensagem(this)
                val corfundo = coresFundo.dadosUsuario["coresmensagem"]
                if (corfundo == null) {
                    coresFundo.salvarMensagemPreferencia("#ffffff")
                }

                // One comment record in the shape the server stores, with the game counters at 0.
                val jsonarray = JSONObject()
                jsonarray.put("mensagem",mensagem)
                jsonarray.put("email", id)
                jsonarray.put("foto", imagem2)
                // With org.json, putting null removes the key, so fields set to null here are left
                // out of the sent JSON.
                jsonarray.put("video", null)
                jsonarray.put("pontos",0)
                jsonarray.put("nome",nome)
                jsonarray.put("likes","0")
                jsonarray.put("mensagemcompart",null)
                jsonarray.put("audio",null)
                jsonarray.put("imagem",null)
                jsonarray.put("emaildestinatario",null)
                jsonarray.put("alerta",null)
                jsonarray.put("idgrupo",null)
                jsonarray.put("fontemensagem",null)
                jsonarray.put("corfundo",corfundo)
                jsonarray.put("adminis",null)
                jsonarray.put("datas",dtf.toString())
                jsonarray.put("reserva",0)
                jsonarray.put("escudoprata",0)
                jsonarray.put("escudoouro",0)
                jsonarray.put("escudobronze",0)
                jsonarray.put("escudotriplo",0)
                jsonarray.put("escudocomespadas",0)
                jsonarray.put("zumbi6",0)
                jsonarray.put("zumbi7",0)
                jsonarray.put("bomb2",0)
                jsonarray.put("ads", "inativo")
                jsonarray.put("fonte3",0)

                // gifs
                jsonarray.put("cobra",0)
                jsonarray.put("vampiro",0)
                jsonarray.put("rato",0)
                jsonarray.put("barata",0)

                jsonarray.put("esfera1",0)
                jsonarray.put("esfera2",0)
                jsonarray.put("esfera3",0)
                jsonarray.put("esfera4",0)
                jsonarray.put("esfera5",0)
                jsonarray.put("esfera6",0)
                jsonarray.put("esfera7",0)



                // The same comment as a ModelMensagem2, so the shared comments list can show it
                // before any server round trip.
                val mensagemMQTT = ModelMensagem2(nome, id, null, null, mensagem, imagem2, "0", null, null, null, "0", null, null, null, null, null,
                    corfundo, null, null, dtf.toString(), null, "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0",
                    "0", "0", "0", "0", "0", "0")
                // The shared comments RecyclerView must already exist; otherwise this throws
                // before the server update below.
                Variaveis.listaMensagemComentarios.add(mensagemMQTT)
                Variaveis.myRecyclerView!!.adapter!!.notifyDataSetChanged()

                // Both fields are cleared; the watcher copies the empty text into mensagemEdit as
                // well.
                mensagemEdit!!.setText("")
                Variaveis.exitText!!.setText("")

                // Without stored comments, a new one-element array is started; with them, the new
                // record is appended. Either way, the whole array is URL-encoded and sent with the
                // post id, so ["a"] becomes ["a", new] on the server.
                if(Variaveis.dadosComentaris == null || Variaveis.dadosComentaris == "" || Variaveis.dadosComentaris == "null" ) {
                    val jsonarrayComparti = JSONArray()
                    jsonarrayComparti.put(jsonarray)

                    val inserirDados = "id=" + Variaveis.dadosID + "&mensagemcomparti=" + URLEncoder.encode(jsonarrayComparti.toString(), "UTF-8")
                    val webSiteCall2 = WebViewPostGet()
                    webSiteCall2.Post_Get(inserirDados, "http://app-server.example:8080/dashboard/php/openfire/atualizaremojins.php", context = this)


                    Variaveis.dadosComentaris = jsonarrayComparti.toString()
                    recyclerView!!.adapter!!.notifyDataSetChanged()
                }else {
                    // Parses the current comment array text, so a malformed stored value throws
                    // here.
                    val jsonarrayComparti = JSONArray(Variaveis.dadosComentaris)
                    jsonarrayComparti.put(jsonarray)

                    val inserirDados = "id=" + Variaveis.dadosID + "&mensagemcomparti=" + URLEncoder.encode(jsonarrayComparti.toString(), "UTF-8")
                    val webSiteCall2 = WebViewPostGet()
                    webSiteCall2.Post_Get(inserirDados, "http://app-server.example:8080/dashboard/php/openfire/atualizaremojins.php", context = this)


                    // The merged text becomes the new baseline, so the next comment appends to it
                    // rather than to the old copy.
                    Variaveis.dadosComentaris = jsonarrayComparti.toString()
                    recyclerView!!.adapter!!.notifyDataSetChanged()
                }
            }

        }
    }

}
