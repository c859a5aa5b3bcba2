/*
 * Shows a grid of friends for the user whose id is in the shared DetailActivity.idOutroUsuario,
 * falling back to the signed-in user when that value is null. onCreate sets up the ad, the
 * background and the swipe-to-refresh, then calls pegarValorDados. That method fetches the friends
 * as a JSON array, saves it to the offline cache and hands the text to rodar; on a network error
 * it reads the cache instead. rodar turns the array into ModelPerfil items and installs a fresh
 * UsuariosAdapter. Each row can open the friend's profile, and on the user's own list it can also
 * delete the friend on the server.
 */
package com.peltefen.multigameschat.main

import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.makeramen.roundedimageview.RoundedImageView
import com.peltefen.multigameschat.FundoImagem
import com.peltefen.multigameschat.MyApplication
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.adapitadores.PerfilDialogo
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.todoapp.ui.main.ModelPerfil

import io.github.rockerhieu.emojicon.EmojiconEditText
import io.github.rockerhieu.emojicon.EmojiconTextView

import org.json.JSONArray

class Amigos : AppCompatActivity() {
    private lateinit var fundoImagem: FundoImagem
    /**
     * Rebuilt on every successful parse in rodar; the adapter keeps a reference to this same list,
     * so its removals also change this field.
     */
    var listContents: MutableList<ModelPerfil>? = null
    private  var nomePesquisa: String = ""
    private var fundoImagemView: ImageView? = null
    private var gridView: GridView? = null
    private var mylayout: LinearLayout? = null
    private var editEmojicon: EmojiconEditText? = null
    private  var jsonString6: String? = null
    private  var email: String? = null
    private var progresso: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.amigos)
        val adView = findViewById<AdView>(R.id.adView)
        adView.visibility = View.VISIBLE
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        // Signed-in user's id from preferences; getView compares it with idOutroUsuario to decide
        // whether delete buttons appear.
        email =
            PreferenciasSalvarDados(this).dadosUsuario["id"]

        // idOutroUsuario is shared static state that other screens may already have set; only a
        // null value is replaced, so by default the own friend list is shown.
        if (DetailActivity.idOutroUsuario == null) {
            DetailActivity.idOutroUsuario = email
        }

        fundoImagem = FundoImagem(this)

        fundoImagemView = findViewById(R.id.fundoImagem)


        // When no background is saved yet, the default image is shown and also stored, so later
        // launches take the else branch.
        if (fundoImagem.dadosUsuario["fundo"] == null) {

            Glide.with(this)
                .load("https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg")
                .into(fundoImagemView!!)

            fundoImagem.salvarUsuarioPreferencia("https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg")

        } else {

            Glide.with(this).load(Uri.parse(fundoImagem.dadosUsuario["fundo"]))
                .into(fundoImagemView!!)

        }





        val layout = findViewById<SwipeRefreshLayout>(R.id.swipe)
        // Spinner is cleared after a fixed 4000 ms, whether or not the request has finished by
        // then.
        layout.setOnRefreshListener {
            pegarValorDados()
            Handler().postDelayed({
                layout.isRefreshing = false
            }, 4000)

        }

        gridView = findViewById(R.id.myGridView)

        progresso = findViewById(R.id.progresso2)
        gridView!!.horizontalSpacing = 9


        // First load; the views used by rodar must be bound above, because rodar dereferences
        // gridView and progresso.
        pegarValorDados()

    }
    fun pegarValorDados(){

        // The id is URL-encoded so characters like @ or + in an email survive as one query value.
        val url =
            "http://chatserver.example:8080/dashboard/php/openfire/recuperardadosamigos.php?email=${Uri.encode(DetailActivity.idOutroUsuario)}"


        val request = JsonArrayRequest(Request.Method.GET, url, null,
            Response.Listener<JSONArray> { response: JSONArray ->

                Log.e("LALALALA27", response.toString())
                Log.e("LALALALA27", response.length().toString())

                // cache the list for offline use
                val gravar = DadosOffline()
                // The raw response is written before parsing, so the cached copy matches exactly
                // what the error path will later hand to rodar.
                gravar.gravarFile("amigos", response.toString(),this)

                rodar(response.toString())

            },
            Response.ErrorListener { error: VolleyError? ->
                Log.e("LALALALA26", error.toString())

                // fall back to the cached list
                try {

                    Log.e("RESPONSES", "That didn't work!")
                    // Offline fallback: the last saved "amigos" text goes through the same rodar
                    // path as live data.
                    val leitura = DadosOffline()
                    val exibir = leitura.lerFile("amigos",this)
                    rodar(exibir)

                } catch (e: Exception) {
                    // Reached only if reading the cache throws; the grid then keeps whatever
                    // adapter it already had, and the spinner is hidden.
                    progresso!!.visibility = View.GONE
                }
            })


        // 10000 ms timeout per attempt with the default retry count; a backoff multiplier of 1
        // keeps each retry at 10 s instead of growing it.
        request.retryPolicy =
            DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f)
        val queue: RequestQueue = MyApplication.getInstance()!!.requestQueue!!
        queue.add(request)

    }

    /**
     * Parses a JSON array of friends and replaces the grid's adapter. If the JSONArray constructor
     * throws, the outer catch swallows it and listContents keeps the value from any earlier call.
     */
    fun rodar(dados: String){

        try {
            val jsonarray = JSONArray(dados)
            val length = jsonarray.length()
            Log.e("EMAIL2", length.toString())

            // Capacity set from the array length, e.g. a 5-element response allocates room for 5
            // profiles.
            listContents = ArrayList(length)

            if (length > 0) {
                for (i in 0 until length) {
                    val itemObject = jsonarray.getJSONObject(i)
                    // Errors while building one profile are logged and that entry is skipped; the
                    // remaining entries are still added.
                    try {

                        val contents = ModelPerfil()

                        // The server field "emailoutro" is stored as the profile's email;
                        // PerfilDialogo and DetailActivity later receive this value.
                        contents.email = itemObject.optString("emailoutro")
                        contents.nome = itemObject.optString("nome")
                        contents.id = itemObject.optString("id")
                        contents.foto = itemObject.optString("foto")

                        listContents!!.add(contents)

                    }catch (e: Exception){

                        Log.e("CERTO", e.toString())

                    }
                }
            }
        } catch (e: Exception) {
        }
        // A new adapter is made on every call, so the grid always shows the latest parsed list.
        val adapter:BaseAdapter = UsuariosAdapter(listContents!!)
        gridView!!.adapter = adapter
        progresso!!.visibility = View.GONE

    }

    /**
     * Binds each ModelPerfil to an online3 row; dataSet is the same list object passed in from
     * rodar.
     */
    inner class UsuariosAdapter(private var dataSet: MutableList<ModelPerfil>?) :
        BaseAdapter() {
        private val inflater: LayoutInflater

        init {
            inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        override fun getCount(): Int {
            return dataSet!!.size
        }

        override fun getItem(position: Int): Any {
            return dataSet!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * A fresh row is inflated on every call, ignoring convertView, so the zoom animation
         * replays whenever a row is redrawn.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val nome: EmojiconTextView
            val view = inflater.inflate(R.layout.online3, parent, false)
            val imageView = view.findViewById<RoundedImageView>(R.id.perfilImagem)
            val relativeLayout = view.findViewById<RelativeLayout>(R.id.amigosPerfil)
            nome = view.findViewById(R.id.online)
            val botao = view.findViewById<ImageButton>(R.id.excluir)
            imageView.cornerRadius = 10f

            val zoom = AnimationUtils.loadAnimation(this@Amigos, R.anim.perfil)

            relativeLayout.startAnimation(zoom)

            val amigo = dataSet!![position]



            // A null name is shown as "No Name".
            if (amigo.nome != null) {
                nome.text = amigo.nome
            } else {
                nome.text = "No Name"
            }
            // Photos are scaled to 300x300; the noimage drawable is shown when loading fails.
            Glide.with(this@Amigos)
                .load(amigo.foto).override(300, 300)
                .error(R.drawable.noimage)
                .into(imageView)

            // The delete button appears only when the list being viewed belongs to the signed-in
            // user.
            if (email == DetailActivity.idOutroUsuario) {
                botao.visibility = View.VISIBLE
            } else {
                botao.visibility = View.GONE
            }

            // The position captured here is the one the row had when it was bound; the confirm
            // handler removes that index.
            botao.setOnClickListener {

                AlertDialog.Builder(
                    this@Amigos, AlertDialog.THEME_HOLO_DARK
                )
                    .setTitle(
                        getString(R.string.alerta2)
                    )
                    .setMessage(
                        getString(
                            R.string.apagaramigo
                        )
                    )
                    .setCancelable(true)
                    .setNegativeButton(
                        getString(
                            R.string.cancelar
                        )
                    ) { dialog2: DialogInterface?, id2: Int -> }
                    .setPositiveButton(
                        getString(
                            R.string.apagar
                        )
                    ) { dialog4: DialogInterface?, id3: Int ->

                        val url3 = "id=${amigo.id}"
                        // The server call is made with the form body "id=<friend id>"; the local
                        // removal below follows it at once, without waiting for any reply.
                        val apagar = WebViewPostGet()
                        apagar.Post_Get(
                            url3,
                            "http://chatserver.example:8080/dashboard/php/openfire/deleteamigos.php",
                            this@Amigos
                        )


                        Toast.makeText(
                            this@Amigos,
                            getString(R.string.removido),
                            Toast.LENGTH_LONG
                        ).show()


                        // Removing from dataSet also changes listContents, because both refer to
                        // the same list; notifyDataSetChanged then redraws the grid.
                        dataSet!!.removeAt(position)
                        notifyDataSetChanged()

                    }
                    .create().show()

            }




            relativeLayout.setOnClickListener {

                // A new player is created for each tap and released once the sound completes, so
                // repeated taps don't keep players alive.
                var mp: MediaPlayer? =
                    MediaPlayer.create(
                        this@Amigos,
                        R.raw.double_pop2
                    )
                mp!!.start()
                mp!!.setOnCompletionListener {
                    mp!!.release()
                    mp = null
                }

                // On Lollipop and newer, the profile dialog opens with a shared-element transition
                // named "transition", and the "activities" extra is set to "usuarios".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    val intent = Intent(this@Amigos, PerfilDialogo::class.java)
                    intent.putExtra("foto", amigo.foto)
                    intent.putExtra("email", amigo.email)
                    intent.putExtra("nome", amigo.nome)
                    intent.putExtra("activities", "usuarios")
                    startActivity(
                        intent, ActivityOptions.makeSceneTransitionAnimation(
                            this@Amigos, it, "transition"
                        )
                            .toBundle()
                    )


                } else {

                    // Older devices go straight to DetailActivity; since that screen reads the
                    // shared static id rather than intent extras, the id is set before starting
                    // it.
                    DetailActivity.idOutroUsuario = amigo.email
                    val intent = Intent(this@Amigos, DetailActivity::class.java)
                    startActivity(intent)


                }


            }

            return view
        }

    }
}
