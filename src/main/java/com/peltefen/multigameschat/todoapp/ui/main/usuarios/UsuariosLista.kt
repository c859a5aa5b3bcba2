/*
 * Shows a searchable list of other users' profiles loaded from a server, and opens a profile
 * screen or an action dialog when a row is tapped. onCreate wires the search box and the
 * pull-to-refresh gesture to pegarValorDados, which sends a Volley GET. On success, the JSON text
 * is saved through DadosOffline and handed to rodar; on failure, the last saved text is handed to
 * rodar instead. rodar parses the array, drops the logged-in user's own entry and attaches a fresh
 * UsuariosAdapter. The search term, the logged-in id and the animation toggle are fields shared by
 * these steps.
 */
package com.peltefen.multigameschat.todoapp.ui.main.usuarios

import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.makeramen.roundedimageview.RoundedImageView
import com.peltefen.multigameschat.FundoImagem
import com.peltefen.multigameschat.MyApplication
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.adapitadores.PerfilDialogo
import com.peltefen.multigameschat.main.DadosOffline
import com.peltefen.multigameschat.main.DetailActivity
import com.peltefen.multigameschat.main.WebViewPostGet
import com.peltefen.multigameschat.mqtt.ChatPrivadoMqtt
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.todoapp.ui.main.ModelPerfil

import io.github.rockerhieu.emojicon.EmojiconEditText
import io.github.rockerhieu.emojicon.EmojiconTextView

import java.net.URLEncoder

import org.json.JSONArray
import org.json.JSONObject

class UsuariosLista : AppCompatActivity() {

    /**
     * Current search term sent as the nome query parameter; an empty string sends the parameter
     * with no value.
     */
    private var nomePesquisa: String? = ""

    private var mylayout: LinearLayout? = null

    private var fundoImagem: FundoImagem? = null
    private var fundoImagemView: ImageView? = null

    private var editEmojicon: EmojiconEditText? = null

    /**
     * Rebuilt from scratch on every rodar call and then wrapped by a new adapter.
     */
    var listContents: MutableList<ModelPerfil>? = null

    private var recyclerView: RecyclerView? = null

    /**
     * Logged-in user's id from preferences, compared against each profile's email so that user's
     * own row is left out.
     */
    private var email: String? = null

    /**
     * Flips on every bind, so consecutive binds alternate between the two entry animations.
     */
    private var animacao: Boolean = true
    private var progresso: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)

        var adView = findViewById<AdView>(R.id.adView)
        adView.visibility = View.GONE
        var adRequest = AdRequest.Builder().build()

        var pesquisar = findViewById<FloatingActionButton>(R.id.pesquisar)
        pesquisar.visibility = View.GONE


        mylayout = findViewById(R.id.mylayout)
        mylayout!!.visibility = View.VISIBLE

        email = PreferenciasSalvarDados(this).dadosUsuario["id"]

        editEmojicon = findViewById<EmojiconEditText>(R.id.editEmojicon)
        // Only onTextChanged acts: every edit, deletions included, fires a new request with the
        // current text.
        editEmojicon!!.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // When the box is cleared, the term is reset to empty, so the next fetch uses a
                // blank search term again.
                if (editEmojicon!!.text!!.length == 0) {

                    nomePesquisa = ""

                    pegarValorDados()


                } else {

                    nomePesquisa = editEmojicon!!.text.toString()

                    pegarValorDados()

                }

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        fundoImagem = FundoImagem(this)

        fundoImagemView = findViewById<ImageView>(R.id.fundoImagem)

        // With no saved background, the default image is shown and stored, so later launches take
        // the else branch and load the saved value as a Uri.
        if (fundoImagem!!.dadosUsuario["fundo"] == null) {
            Glide.with(this).load("https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg").into(
                fundoImagemView!!
            )
            fundoImagem!!.salvarUsuarioPreferencia("https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg")

        } else {

            Glide.with(this).load(Uri.parse((fundoImagem!!.dadosUsuario["fundo"])))
                .into(fundoImagemView!!)

        }


        val swipe = findViewById<SwipeRefreshLayout>(R.id.swipe)

        swipe.setOnRefreshListener {
            pegarValorDados()
            // The spinner is hidden after a fixed 2000 * 2 = 4000 ms, whether or not the request
            // has finished.
            Handler().postDelayed(Runnable { swipe.setRefreshing(false) }, (2000 * 2).toLong())
        }





        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        progresso = findViewById<ProgressBar>(R.id.progresso2)



        // Loads the list once with an empty term before the user types anything.
        pegarValorDados()


        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.reverseLayout = false
        linearLayoutManager.stackFromEnd = false
        recyclerView!!.layoutManager = linearLayoutManager

    }

    fun pegarValorDados() {

        // orEmpty turns a null term into an empty string before encoding; URLEncoder encodes a
        // space as "+", so "Ana Maria" becomes nome=Ana+Maria.
        val url = "http://webserver.example:8080/dashboard/php/openfire/recuperarusuariobusca.php?nome=" +
                URLEncoder.encode(nomePesquisa.orEmpty(), "UTF-8")

        val requestQueue = MyApplication.getInstance()!!.requestQueue!!

        val jsonArrayRequest = JsonArrayRequest(Request.Method.GET,
            url,
            null,

            Response.Listener<JSONArray> { response ->
                Log.e("LALALALA27", response.toString())
                Log.e("LALALALA27", response.length().toString())

                // keep a copy of the list for when the server can't be reached
                val offline = DadosOffline()

                // Overwrites the saved copy with every successful response, so the fallback shows
                // the results of the last search that reached the server.
                offline.gravarFile("usuarios", response.toString(), this@UsuariosLista)

                rodar(response.toString())


            },
            Response.ErrorListener {


                Log.e("LALALALA26", it.toString())

                // fall back to the last saved list
                try {
                    Log.e("RESPONSES", "That didn't work!")


                    val offline = DadosOffline()
                    // Failures while reading the saved copy are swallowed here, leaving the
                    // current list on screen.
                    val dados = offline.lerFile("usuarios", this@UsuariosLista)

                    rodar(dados)
                } catch (e: java.lang.Exception) {
                }

            }
        )

        // Each attempt waits up to 10000 ms for the socket, with Volley's default retry count and
        // backoff multiplier.
        val socketTimeout = 10000
        val policy = DefaultRetryPolicy(
            socketTimeout,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        jsonArrayRequest.retryPolicy = policy

        requestQueue.add(jsonArrayRequest)

    }

    fun rodar(dados: String){

        try {

            // A parse failure here jumps to the outer catch and skips building a new list, so the
            // adapter below receives whatever listContents already holds.
            val jsonArray: JSONArray = JSONArray(dados)

            val dataSize = jsonArray.length()
            var i = 0

            Log.e("EMAIL2", dataSize.toString())

            // Presized to the server count, although the final size can be one smaller once the
            // logged-in user is skipped.
            listContents = ArrayList(dataSize)


            // The guard keeps the do-while from reading index 0 of an empty array; an empty
            // response produces an adapter with no rows.
            if (dataSize > 0) {
                do {
                    // getJSONObject sits outside the inner try, so an element that isn't an object
                    // ends the whole loop through the outer catch, keeping the rows added before
                    // it.
                    val jsonObject: JSONObject = jsonArray.getJSONObject(i)

                    try {

                        val perfil = ModelPerfil()

                        // optString returns an empty string for a missing key rather than
                        // throwing, so a sparse entry still becomes a row.
                        perfil.email = jsonObject.optString("email")
                        perfil.nome = jsonObject.optString("nome")
                        perfil.foto = jsonObject.optString("foto")
                        perfil.imagemfundo = jsonObject.optString("imagemfundo")
                        perfil.pontos = jsonObject.optString("pontos")

                        // the logged-in user is left out of the list
                        if (perfil.email.equals(email)){

                        }else{
                            listContents!!.add(perfil)
                        }




                    } catch (e: Exception) {
                        Log.e("CERTO", e.toString())
                    }

                } while (++i < dataSize)
            }


        } catch (e: Exception) {

        }

        val adapter = UsuariosAdapter(listContents!!)
        // A new adapter replaces the old one on each call, so the list is redrawn from the top
        // after every search.
        recyclerView!!.adapter = adapter

        // Hidden on the first completed load, whether it came from the server or from the saved
        // copy.
        progresso!!.visibility = View.GONE

    }

    inner class UsuariosAdapter(private var dataSet: List<ModelPerfil>?) :
        RecyclerView.Adapter<UsuariosAdapter.ViewHolder>() {

        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

            val imagemFundo: RoundedImageView = v.findViewById(R.id.fundoImagemGrupo)
            val foto: RoundedImageView = v.findViewById(R.id.perfilImagem)
            val quadro: RelativeLayout = v.findViewById(R.id.quadro4)
            val pontos: EmojiconTextView = v.findViewById(R.id.nomeGrupo)
            val nome: EmojiconTextView = v.findViewById(R.id.nome3)
            val tempo: TextView = v.findViewById(R.id.tempo)
            /**
             * Each holder builds its own preferences reader from the row's context.
             */
            val prefer: PreferenciasSalvarDados = PreferenciasSalvarDados(v.context)
            val comSemSenha: ImageView = v.findViewById(R.id.comSemSenha)


        }


        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): UsuariosAdapter.ViewHolder {

            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.rankingmodel, viewGroup, false)

            return ViewHolder(view)
        }


        override fun onBindViewHolder(viewHolder: UsuariosAdapter.ViewHolder, position: Int) {

            // rows alternate between the two entry animations
            if (animacao) {
                // The toggle belongs to the activity, not the row, so the alternation follows bind
                // order: rebinding a recycled row also flips it.
                animacao = false
                viewHolder.quadro.startAnimation(AnimationUtils.loadAnimation(this@UsuariosLista, R.anim.perfil))

            } else {
                animacao = true
                viewHolder.quadro.startAnimation(AnimationUtils.loadAnimation(this@UsuariosLista, R.anim.perfil2))

            }

            val model = this.dataSet!![position]

            var mainUser = viewHolder.prefer.dadosUsuario["id"]

            if (model.nome != null) {
                viewHolder.nome.text = model.nome
            } else {
                viewHolder.nome.text = "No Name"
            }

            if (model.pontos != null) {
                // Points are shown with a prefix, e.g. "120" is displayed as "XP: 120".
                viewHolder.pontos.text = "XP: " + model.pontos
            } else {
                viewHolder.pontos.text = "No Name"
            }

            // Both images are decoded at 300 x 300 and fall back to the noimage drawable when
            // loading fails.
            Glide.with(this@UsuariosLista)
                .load(model.foto)
                .override(300, 300)
                .error(R.drawable.noimage)
                .into(viewHolder.foto)

            Glide.with(this@UsuariosLista)
                .load(model.imagemfundo)
                .override(300, 300)
                .error(R.drawable.noimage)
                .into(viewHolder.imagemFundo)

            viewHolder.quadro.setOnClickListener { view ->

                var mPlayer: MediaPlayer? = MediaPlayer.create(this@UsuariosLista, R.raw.double_pop2)
                // A player is created for each tap and released in its completion callback, so
                // repeated taps do not keep players alive after playback.
                mPlayer!!.start()
                mPlayer!!.setOnCompletionListener {
                    mPlayer!!.release()
                    mPlayer = null
                }

                val intent =
                    Intent(this@UsuariosLista, PerfilDialogo::class.java)
                intent.putExtra("foto", model.foto)
                intent.putExtra("email", model.email)
                intent.putExtra("nome", model.nome)
                // The "usuarios" extra tells PerfilDialogo which screen opened it.
                intent.putExtra("activities", "usuarios")

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21 and above, the tapped row is the shared element, matched to the
                    // target screen by the transition name "transition".
                    startActivity(
                        intent,
                        ActivityOptions.makeSceneTransitionAnimation(
                            this@UsuariosLista,
                            view,
                            "transition"
                        ).toBundle()
                    )
                } else {


                    AlertDialog.Builder(this@UsuariosLista, AlertDialog.THEME_HOLO_DARK)
                        .setTitle(getString(R.string.alerta2))
                        .setMessage(getString(R.string.aviso2))
                        .setCancelable(true)
                        .setNegativeButton(getString(R.string.chat_privado)) { dialogInterface, i ->

                            ChatPrivadoMqtt.idPrivado = model.email

                            // The static idPrivado is set just before this start so the chat
                            // screen opens for the tapped user.
                            startActivity(
                                Intent(
                                    this@UsuariosLista,
                                    ChatPrivadoMqtt::class.java
                                )
                            )

                        }

                        .setNeutralButton(getString(R.string.adda) + " " + getString(R.string.amigos)) { dialog, which ->

                            val email: String? =
                                PreferenciasSalvarDados(this@UsuariosLista).dadosUsuario["id"]

                            // Each value is URL-encoded into a form body; a null value is encoded
                            // as the text "null" because of toString.
                            var params = "nome=" + URLEncoder.encode(model.nome.toString(), "UTF-8") +
                                    "&foto=" + URLEncoder.encode(model.foto.toString(), "UTF-8") +
                                    "&email=" + URLEncoder.encode(email.toString(), "UTF-8") +
                                    "&emailoutro=" + URLEncoder.encode(model.email.toString(), "UTF-8")

                            val postGet = WebViewPostGet()

                            postGet.Post_Get(
                                params,
                                "http://webserver.example:8080/dashboard/php/openfire/addamigos.php",
                                this@UsuariosLista
                            )

                            // The toast appears as soon as the request is issued, without waiting
                            // for the server's reply.
                            Toast.makeText(this@UsuariosLista, getString(R.string.adicionado3), Toast.LENGTH_LONG).show()
                        }

                        .setPositiveButton(getString(R.string.myperfil)) { dialogInterface, i ->

                            DetailActivity.idOutroUsuario = model.email
                            val intent = Intent(this@UsuariosLista, DetailActivity::class.java)
                            // REORDER_TO_FRONT brings an existing DetailActivity forward instead
                            // of stacking a second one; it reads the user from the static
                            // idOutroUsuario set just above.
                            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            startActivity(intent)

                        }.create().show()
                }
            }
        }


        override fun getItemCount(): Int {
            // The row count is the size of the list passed at construction; a new list requires a
            // new adapter, as rodar does.
            return dataSet!!.size
        }

    }

}
