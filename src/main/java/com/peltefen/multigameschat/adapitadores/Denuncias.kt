/*
 * Fetches a JSON array of entries over HTTP and lists them with per-entry actions. onCreate starts
 * the Volley request, and its response goes to rodar, which builds ModelPerfil items into
 * listContents and installs a fresh UsuariosAdapter over them. Each row shows the name, photo,
 * time, decoded message and media links. Its buttons block the listed user or open a chat with the
 * entry's denucianteid. Tapping a row plays a sound and opens a profile screen, or on devices
 * below API 21 a dialog with chat, add-friend and profile options.
 */
package com.peltefen.multigameschat.adapitadores

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.main.DetailActivity
import com.peltefen.multigameschat.main.WebViewPostGet
import com.peltefen.multigameschat.mqtt.ChatPrivadoMqtt
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.todoapp.ui.main.ModelPerfil

import io.github.rockerhieu.emojicon.EmojiconTextView

import java.net.URLEncoder
import java.nio.charset.Charset

import org.json.JSONArray

class Denuncias : AppCompatActivity() {

    /**
     * Null until the first response is parsed; each call to rodar replaces it with a new list
     * sized to the response.
     */
    var listContents: MutableList<ModelPerfil>? = null
    private var recicle: RecyclerView? = null
    /**
     * Flips on every bind, so consecutive binds alternate between the perfil and perfil2
     * animations whatever the position.
     */
    private var animacao = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_denuncias)
        recicle = findViewById(R.id.recicle)
        // The request is asynchronous and Volley delivers the response on the main thread after
        // onCreate returns, so the layout manager set below is already in place when rodar
        // installs the adapter.
        pegarValorDados()

        val linearLayoutManager = LinearLayoutManager(this)
        // Both flags keep their defaults: rows run top to bottom in the order the server returned
        // them.
        linearLayoutManager.reverseLayout = false
        linearLayoutManager.stackFromEnd = false
        recicle!!.layoutManager = linearLayoutManager

    }

    /**
     * Sends one GET and passes the response array to rodar as text; errors are only logged, so no
     * adapter is set.
     */
    fun pegarValorDados() {
        val queue = Volley.newRequestQueue(this)
        val jor = JsonArrayRequest(Request.Method.GET, "http://servidor.example:8080/dashboard/php/openfire/recuperardenuncia.php?",
            null,
            { response ->
                Log.e("LALALALA27", response.toString())
                Log.e("LALALALA27", response.length().toString())
                rodar(response.toString())

            }
        ) { error ->
            Log.e("LALALALA26", error.toString())
        }
        // The first attempt has a 10 s timeout and there is one retry; with a multiplier of 1
        // Volley adds the current timeout to itself, so the retry waits 20 s.
        jor.retryPolicy = DefaultRetryPolicy(10000,1,1f)
        queue.add(jor)
    }

    /**
     * URL-encodes as UTF-8 for query and form strings; a null argument becomes the text "null"
     * through toString, not an empty string.
     */
    private fun codificar(valor: String?): String = URLEncoder.encode(valor.toString(), "UTF-8")

    /**
     * Parses the response text back into a JSONArray and maps each object, field by field, into a
     * ModelPerfil.
     */
    fun rodar(dados: String){
        try{
            val array = JSONArray(dados)
            val total = array.length()
            Log.e("EMAIL2", total.toString())
            listContents = ArrayList(total)

            if(total > 0) {
                for (i in 0 until total) {
                    val jsonObj = array.getJSONObject(i)
                    // A malformed entry is logged and skipped, so the list can hold fewer items
                    // than the array while the rest still load.
                    try {
                        val item = ModelPerfil()

                        // optString yields an empty string for a missing key, so these fields are
                        // never null for items built here; the non-null assertions in
                        // onBindViewHolder rely on that.
                        item.email = jsonObj.optString("email")
                        item.nome = jsonObj.optString("nome")
                        item.foto = jsonObj.optString("foto")
                        item.mensagem = jsonObj.optString("mensagem")
                        item.id = jsonObj.optString("id")
                        item.imagem = jsonObj.optString("imagem")
                        item.video = jsonObj.optString("video")
                        item.musica = jsonObj.optString("musica")
                        item.deletarlink = jsonObj.optString("deletarlink")
                        item.denucianteid = jsonObj.optString("denucianteid")
                        item.tempo= jsonObj.optString("tempo")

                        listContents!!.add(item)
                    } catch (e: Exception) {
                        Log.e("CERTO", e.toString())
                    }
                }
            }
        }catch (e: Exception){}

        // Each call installs a new adapter in place of any earlier one, which rebinds every row.
        recicle!!.adapter = UsuariosAdapter(listContents!!)
    }


    /**
     * Binds rows of the rankingmodel layout by position from the list; dataSet is only read here.
     */
    inner class UsuariosAdapter(private var dataSet: List<ModelPerfil>?) :
        RecyclerView.Adapter<UsuariosAdapter.ViewHolder>() {


        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.rankingmodel, viewGroup, false)
            return ViewHolder(v)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

            if(animacao){
                animacao = false
                viewHolder.quadro.startAnimation(AnimationUtils.loadAnimation(this@Denuncias, R.anim.perfil))
            }else{
                animacao = true
                viewHolder.quadro.startAnimation(AnimationUtils.loadAnimation(this@Denuncias, R.anim.perfil2))
            }

            // Set on every bind because recycled holders keep whatever visibility they had before.
            viewHolder.acao.visibility = View.VISIBLE
            val item = dataSet!![position]
            val email = viewHolder.prefer.dadosUsuario["id"]
            viewHolder.tempo.visibility = View.VISIBLE
            viewHolder.tempo.text = item.tempo
            val tempo = item.tempo!!
            Log.e("TEMPO", tempo)
            val outmensagem =  item.mensagem!!
            Log.e("TEMPO", outmensagem)
            val outid =  item.denucianteid!!
            Log.e("TEMPO", outid)

            // Blocks the listed user by loading a GET in a WebView that is never attached to the
            // screen. The query carries the URL-encoded email, photo and name and a fixed pontos
            // of 100000. The toast appears as soon as loading starts, without waiting for the
            // server's reply.
            viewHolder.bloquear.setOnClickListener {
                val wv = WebView(this@Denuncias)
                wv.webChromeClient = WebChromeClient()
                wv.loadUrl("http://servidor.example:8080/dashboard/php/openfire/bloqueios.php?email=" + codificar(item.email) + "&foto=" + codificar(item.foto) + "&nome=" + codificar(item.nome) + "&pontos=" + 100000)
                Toast.makeText(this@Denuncias, "Bloqueado com sucesso!!", Toast.LENGTH_LONG).show()
                Toast.makeText(this@Denuncias, "Bloqueado com sucesso!!", Toast.LENGTH_LONG).show()
            }

            // Puts the reporter's denucianteid into the shared ChatPrivadoMqtt.idPrivado field
            // before starting that activity.
            viewHolder.denunciante.setOnClickListener {
                ChatPrivadoMqtt.idPrivado = item.denucianteid
                val intent = Intent(this@Denuncias, ChatPrivadoMqtt::class.java)
                startActivity(intent)
            }


            // Items from rodar always have a non-null nome, so an empty name shows as blank rather
            // than "No Name".
            if(item.nome != null) {
                viewHolder.nomeAdimin.text = item.nome
            }else{
                viewHolder.nomeAdimin.text = "No Name"
            }

            // The message is Base64-encoded HTML. Its bytes are decoded with the platform default
            // charset, and Html.fromHtml drops the tags. The video, image and music values follow
            // on their own lines, each empty when its key was absent. Invalid Base64 throws
            // IllegalArgumentException, which shows the error text instead.
            try {
                val decodedBytes = Base64.decode(item.mensagem, Base64.DEFAULT)
                val charet = Charset.defaultCharset()
                val decodedText = String(decodedBytes, charet)
                val documento = Html.fromHtml(decodedText)
                viewHolder.nomeGrupo.text = "Ver : $documento\n${item.video}\n${item.imagem}\n${item.musica}"

            }catch (e: Exception){
                viewHolder.nomeGrupo.text = "Ver : " + "Erro base64"
            }

            // Downscales to 300x300 and shows noimage when the load fails.
            Glide.with(this@Denuncias)
                .load(item.foto)
                .override(300, 300)
                .error(R.drawable.noimage)
                .into(viewHolder.foto)


            // Plays a short sound, releasing the player once it finishes, then opens the profile.
            viewHolder.quadro.setOnClickListener { view ->
                var mMediaPlayer: MediaPlayer? = MediaPlayer.create(this@Denuncias, R.raw.double_pop2)
                mMediaPlayer!!.start()
                mMediaPlayer!!.setOnCompletionListener {
                    mMediaPlayer!!.release()
                    mMediaPlayer = null
                }


                val intent = Intent(this@Denuncias, PerfilDialogo::class.java)
                intent.putExtra("foto", item.foto)
                intent.putExtra("email", item.email)
                intent.putExtra("nome", item.nome)
                intent.putExtra("activities", "usuarios")

                // From API 21 the profile opens as PerfilDialogo, with a shared-element transition
                // named "transition" from the tapped row; below that, a dialog offers chat,
                // add-friend and profile actions instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val activityOptions = ActivityOptions.makeSceneTransitionAnimation(
                        this@Denuncias,
                        view,
                        "transition"
                    )
                    startActivity(intent, activityOptions.toBundle())
                } else {


                    val dialog = AlertDialog.Builder(this@Denuncias, AlertDialog.THEME_HOLO_DARK)
                        .setTitle(getString(R.string.alerta2))
                        .setMessage(getString(R.string.aviso2))
                        .setCancelable(true)
                        .setNegativeButton(getString(R.string.chat_privado)) { v, i ->
                            ChatPrivadoMqtt.idPrivado = item.email
                            // Unlike the reporter button, this chat is keyed by the listed user's
                            // email.
                            val intent = Intent(this@Denuncias, ChatPrivadoMqtt::class.java)
                            startActivity(intent)
                        }
                        .setNeutralButton(getString(R.string.adda) + " " + getString(R.string.amigos)) { view, i ->

                            val context = this@Denuncias
                            val pre = PreferenciasSalvarDados(context)
                            val emailUser = pre.dadosUsuario["id"]

                            // In this form body, email is the id stored in PreferenciasSalvarDados
                            // and emailoutro is the listed user's email; the toast below shows
                            // without waiting on the request.
                            val componentes = ("nome=" + codificar(item.nome) + "&foto=" + codificar(item.foto) +
                                    "&email=" + codificar(emailUser) + "&emailoutro=" + codificar(item.email))
                            WebViewPostGet().Post_Get(componentes, "http://servidor.example:8080/dashboard/php/openfire/addamigos.php", context)

                            Toast.makeText(context, context.getString(R.string.adicionado3), Toast.LENGTH_LONG).show()

                        }.setPositiveButton(getString(R.string.myperfil)) { v, i ->
                            DetailActivity.idOutroUsuario = item.email
                            val intent = Intent(this@Denuncias, DetailActivity::class.java)
                            // Brings an existing DetailActivity in the task to the front instead
                            // of stacking a new one.
                            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            startActivity(intent)

                        }.create()


                    dialog.show()

                }
            }

        }

        override fun getItemCount(): Int {
            return dataSet!!.size
        }

        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

            val bloquear: Button = itemView.findViewById(R.id.bloquear)
            val denunciante: Button = itemView.findViewById(R.id.denunciante)
            val acao: LinearLayout = itemView.findViewById(R.id.acao)
            val fundoImagemGrupo: RoundedImageView = itemView.findViewById(R.id.fundoImagemGrupo)
            val foto = itemView.findViewById<RoundedImageView>(R.id.perfilImagem)!!
            val quadro: RelativeLayout = itemView.findViewById(R.id.quadro4)
            val nomeGrupo: EmojiconTextView = itemView.findViewById(R.id.nomeGrupo)
            val nomeAdimin: EmojiconTextView = itemView.findViewById(R.id.nome3)!!
            val tempo: TextView = itemView.findViewById(R.id.tempo)!!
            /**
             * One preferences reader per holder; binding reads only its id entry.
             */
            val prefer = PreferenciasSalvarDados(itemView.context)
            val comSemSenha: ImageView = itemView.findViewById<ImageView>(R.id.comSemSenha)
        }
    }
}
