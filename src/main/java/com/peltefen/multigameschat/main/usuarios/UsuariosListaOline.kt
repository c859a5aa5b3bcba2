/*
 * Shows a searchable list of other users fetched from a chat server, with each user's online
 * status and last-seen time. onCreate wires the search field, swipe-to-refresh and background
 * image, and each of them calls pegarValorDados. That method sends a Volley GET for the current
 * search term and caches the reply, or on error falls back to the cached copy. Either way the JSON
 * reaches rodar, which builds a fresh ModelPerfil list and a new UsuariosAdapter. The adapter
 * binds rows and opens profile or chat screens on tap. nomePesquisa, animacao and listContents are
 * shared between these steps, and onPause/onResume report the user offline or online.
 */
package com.peltefen.multigameschat.main.usuarios

import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateFormat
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
import com.peltefen.multigameschat.adapitadores.OnlineOffLine
import com.peltefen.multigameschat.adapitadores.PerfilDialogo
import com.peltefen.multigameschat.main.DadosOffline
import com.peltefen.multigameschat.main.DetailActivity
import com.peltefen.multigameschat.main.WebViewPostGet
import com.peltefen.multigameschat.mqtt.ChatPrivadoMqtt
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.todoapp.ui.main.ModelPerfil

import io.github.rockerhieu.emojicon.EmojiconEditText
import io.github.rockerhieu.emojicon.EmojiconTextView

import java.text.SimpleDateFormat

import org.json.JSONArray

class UsuariosListaOline : AppCompatActivity() {
    /**
     * Current user's "id" from saved preferences; rodar compares each entry's email with it so the
     * user never appears in their own list.
     */
    private var email: String? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Search term sent as the nome query parameter, empty when the field is cleared; the response
     * listener also checks it to drop answers to older searches.
     */
    private var nomePesquisa = ""
    private lateinit var progresso: ProgressBar
    private lateinit var jsonString6: String
    /**
     * Replaced by a new list on every rodar call, and the newest adapter holds that list.
     */
    var listContents: MutableList<ModelPerfil>? = null
    private var editEmojicon: EmojiconEditText? = null
    /**
     * Flipped on every bind, so rows bound one after another alternate between the perfil and
     * perfil2 animations.
     */
    private var animacao = true
    private lateinit var mylayout:LinearLayout
    private lateinit var fundoImagem: FundoImagem
    private lateinit var fundoImagemView: ImageView

    override fun onPause() {
        // Status is reported offline before the activity pauses, and online again in onResume, so
        // it follows whether this screen is in the foreground.
        OnlineOffLine().offline(this)
        super.onPause()
    }

    override fun onResume() {
        OnlineOffLine().online(this)
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)

        // The ad banner and search button are hidden here, and the inline search layout is shown
        // instead.
        findViewById<AdView>(R.id.adView).setVisibility(View.GONE)
        AdRequest.Builder().build()
        
        findViewById<FloatingActionButton>(R.id.pesquisar).setVisibility(View.GONE)
        mylayout = findViewById(R.id.mylayout)
        mylayout.setVisibility(View.VISIBLE)
        
        
        
        email = PreferenciasSalvarDados(this).dadosUsuario["id"]
        editEmojicon = findViewById<EmojiconEditText?>(R.id.editEmojicon)
        
        editEmojicon!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Every text change starts a new request. Typing "ana" sends three requests, for "a",
            // "an" and "ana", and the busca check in pegarValorDados shows only the "ana" result.
            // Clearing the field sends an empty term.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (editEmojicon!!.text!!.length == 0) {
                    nomePesquisa = ""
                    pegarValorDados()
                } else {
                    nomePesquisa = editEmojicon!!.text.toString()
                    pegarValorDados()
                }
            }

            override fun afterTextChanged(s: Editable?) {}
            
        })
        
        
        
        fundoImagem = FundoImagem(this)
               fundoImagemView = findViewById(R.id.fundoImagem)
           
                   // A stored background is loaded as a Uri. Without one, a default image is
                   // loaded and saved, so later launches take the first branch.
                   val dadosFundo = fundoImagem.dadosUsuario["fundo"]
                    
                    
                    if (dadosFundo != null){
                        
                        Glide.with(this)
    .load(Uri.parse(dadosFundo))
    .into(fundoImagemView)
                        
                        
                        
                    }else{
                        
                        Glide.with(this)
    .load("https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg")
    .into(fundoImagemView)
                        
                        
                           fundoImagem.salvarUsuarioPreferencia("https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg")
                        
                    }
                    
            
            val mSwipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipe)
        // Pulling to refresh reloads the list, and the spinner is hidden after a fixed 4000 ms
        // whether or not the request has finished.
        mSwipeRefreshLayout.setOnRefreshListener( {
                
                
                pegarValorDados()
                
                
                
            Handler().postDelayed({
                // Hide swipe to refresh icon animation
                mSwipeRefreshLayout.isRefreshing = false
            }, 4000)
                
                

            })
        // The first fetch starts before the layout manager is set, but Volley delivers responses
        // on the main thread after onCreate returns, so the manager is in place before rodar sets
        // the adapter.
        recyclerView = findViewById(R.id.recyclerView)
        progresso = findViewById<ProgressBar?>(R.id.progresso2)
        pegarValorDados()
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.setReverseLayout(false)
        linearLayoutManager.setStackFromEnd(false)
        recyclerView!!.setLayoutManager(linearLayoutManager)
        
    }

    fun pegarValorDados() {
        // Uri.encode keeps spaces or '&' in the term from breaking the query, so "a b" is sent as
        // "a%20b".
        val url =
            "http://chatserver.example:8080/dashboard/php/openfire/recuperarusuariobusca2.php?nome=${Uri.encode(nomePesquisa)}"
        val queue = MyApplication.getInstance()!!.requestQueue!!
        // The term in use when the request was sent, compared with the current term when the
        // response arrives.
        val busca = nomePesquisa


        // Request a JSON array from the provided URL; on failure fall back to the cached copy.
        val jsonArrayRequest = JsonArrayRequest(
            Request.Method.GET, url, null,
            Response.Listener { response ->
                // an older search answered late: the list shows the newest one
                if (busca != nomePesquisa) return@Listener

                Log.e("LALALALA27", response.toString())
                Log.e("LALALALA27", response.length().toString())


                // Each successful reply overwrites the "usuarios" cache, so the cache holds the
                // result of the most recent successful search, not the full list.
                DadosOffline().gravarFile("usuarios", response.toString(), this)

                rodar(response.toString())


            },
            Response.ErrorListener {

                // On failure the cached JSON is shown instead. If reading it throws, only the
                // progress bar is hidden and the list keeps its previous contents.
                Log.e("LALALALA26", it.toString())
                try {
                    Log.e("RESPONSES", "That didn't work!")
                    rodar(DadosOffline().lerFile("usuarios", this))

                } catch (e: Exception) {
                    progresso.setVisibility(View.GONE)
                }
            }
        )
        // 10 s timeout with one retry. DefaultRetryPolicy adds timeout × multiplier before
        // retrying, so the retry gets 10000 + 10000 × 1.0 = 20000 ms, and the error listener can
        // run after about 30 s.
        jsonArrayRequest.retryPolicy = DefaultRetryPolicy(
            10000,
            1,
            1.0f
        )

        // Add the request to the RequestQueue.
        queue.add(jsonArrayRequest)


    }

    /**
     * Turns a JSON array of users into listContents and shows it. A parse failure of the whole
     * string is caught by the outer catch. A non-object entry makes getJSONObject throw into the
     * outer catch too, which ends the loop but keeps the users added so far.
     */
    fun rodar(dados: String) {
        try {

            val lista = JSONArray(dados)
            val length = lista.length()
            Log.e("EMAIL2", length.toString())
            listContents = ArrayList(length)
            if (length > 0) {


                for (i in 0 until length) {
                    val item = lista.getJSONObject(i)

                    try {

                        val usuario = ModelPerfil()
                        usuario.email = item.optString("email")
                        usuario.nome = item.optString("nome")
                        usuario.foto = item.optString("foto")
                        // The server's "tempo" field is kept in imagemfundo and "modo" in pontos.
                        // The adapter reads them back as the last-seen time and the status text.
                        usuario.imagemfundo = item.optString("tempo")
                        
                        usuario.pontos = item.optString("modo")

                        if (usuario.email != email) {
                            listContents!!.add(usuario)

                        }

                    } catch (e: Exception) {
                        Log.e("CERTO", e.toString())
                    }
                }
            }
        } catch (e: Exception) {
        }
        // A new adapter is built on each load instead of updating the old one's data, then the
        // progress bar is hidden.
        val adapter = this.UsuariosAdapter(listContents!!)
        recyclerView!!.setAdapter(adapter)
        progresso.setVisibility(View.GONE)
    }

    /**
     * Binds ModelPerfil entries to rankingmodel2 rows. It shares the activity's animacao flag and
     * starts activities through the outer instance.
     */
    inner class UsuariosAdapter(private val dataSet: MutableList<ModelPerfil>) :
        RecyclerView.Adapter<UsuariosAdapter.ViewHolder>() {
        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val v =
                LayoutInflater.from(viewGroup.context).inflate(R.layout.rankingmodel2, viewGroup, false)
            return ViewHolder(v)
        }


        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            val foto: RoundedImageView
            val nomeAdimin: EmojiconTextView
            
            val quadro:RelativeLayout
            
            val nomeGrupo: EmojiconTextView

            val tempo: TextView
            val prefer: PreferenciasSalvarDados
            val comSemSenha: ImageView


            init {
                foto = v.findViewById(R.id.perfilImagem)

                quadro = v.findViewById(R.id.quadro4)
                
                nomeGrupo = v.findViewById<EmojiconTextView>(R.id.nomeGrupo)

                comSemSenha = v.findViewById<ImageView>(R.id.comSemSenha)
                

                tempo = v.findViewById(R.id.tempo)
                nomeAdimin = v.findViewById<EmojiconTextView>(R.id.nome3)
                // Each holder keeps its own preferences reader.
                prefer = PreferenciasSalvarDados(v.context)
            }
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            // The animation choice depends on bind order, not position, so a row can get either
            // animation when it is recycled.
            if (animacao) {
                animacao = false
                viewHolder.quadro.startAnimation(
                    AnimationUtils.loadAnimation(
                        this@UsuariosListaOline,
                        R.anim.perfil
                    )
                )
            } else {
                animacao = true
                viewHolder.quadro.startAnimation(
                    AnimationUtils.loadAnimation(
                        this@UsuariosListaOline,
                        R.anim.perfil2
                    )
                )
            }
            val dadoss = this.dataSet[position]
            val dados = viewHolder.prefer.dadosUsuario["id"]
            // optString returns an empty string rather than null for a missing name, so such a
            // user shows a blank name, not "No Name".
            if (dadoss.nome != null) {
                viewHolder.nomeAdimin.setText(dadoss.nome)

            } else {
                viewHolder.nomeAdimin.setText("No Name")
            }
                 //status
            if(dadoss.pontos != null){
                
                // Only the exact value "online" gets the green frame. Any other non-null value
                // shows "Offline" on the red frame resource, and a null value colors the status
                // text's background red instead.
                if (dadoss.pontos == "online") {
                                            viewHolder.nomeGrupo.setText("Online")
                                            viewHolder.quadro.setBackgroundResource(R.drawable.verdetodo)
                                            
                                            
                                        } else {
                                            viewHolder.nomeGrupo.setText("Offline")
                                            viewHolder.quadro.setBackgroundResource(R.drawable.vermelho)
                                        }
                                        
                                        
            }else {
                                            viewHolder.nomeGrupo.setText("Offline")
                                            viewHolder.nomeGrupo.setBackgroundColor(Color.RED)
                                        }
                
            
            
            // The photo is requested at 300×300, and noimage is shown if loading fails.
            Glide.with(this@UsuariosListaOline).load(dadoss.foto).override(300, 300).error(
                    R.drawable.noimage
                )
                    .into(viewHolder.foto)
            viewHolder.quadro.setOnClickListener{
                // A click sound plays, and the player is released once playback completes.
                var mp = MediaPlayer.create(this@UsuariosListaOline, R.raw.double_pop2)

    mp!!.start()

    mp!!.setOnCompletionListener {
      mp!!.release()

      mp = null

    }

                // The extras pass the tapped user's photo, email and name, and mark "usuarios" as
                // the screen the profile was opened from.
                val intent2 = Intent(this@UsuariosListaOline, PerfilDialogo::class.java)
                intent2.putExtra("foto", dadoss.foto)
                intent2.putExtra("email", dadoss.email)
                intent2.putExtra("nome", dadoss.nome)
                intent2.putExtra("activities", "usuarios")
                // On API 21 and later the profile opens with a shared-element transition named
                // "transition" from the tapped row. Older versions get a dialog with chat,
                // add-friend and profile actions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    startActivity(
                        intent2, ActivityOptions.makeSceneTransitionAnimation
                            (this@UsuariosListaOline, it, "transition").toBundle()
                    )
                } else {


                    val dialog = AlertDialog.Builder(
                        this@UsuariosListaOline,
                        AlertDialog.THEME_HOLO_DARK
                    )
                        .setTitle(getString(R.string.alerta2))
                        .setMessage(R.string.aviso2)
                        .setCancelable(true)
                        .setNegativeButton(
                            getString(R.string.chat_privado),
                            DialogInterface.OnClickListener { dialog1, which ->

                                ChatPrivadoMqtt.idPrivado = dadoss.email
                                // The chat partner is passed through the static
                                // ChatPrivadoMqtt.idPrivado, set just before the chat activity
                                // starts.
                                startActivity(Intent(this@UsuariosListaOline,ChatPrivadoMqtt::class.java))
                            })
                        .setNeutralButton(
                            getString(R.string.adda)
                                    + " " + getString(R.string.amigos),
                            DialogInterface.OnClickListener { dialog1, which ->
                                // adicionar o usuario como amigo
                                val pref = PreferenciasSalvarDados(this@UsuariosListaOline)
                                    
                                val dadosAtributo = pref.dadosUsuario["id"]
                
                                // Form body for the friend request: email is the current user's
                                // id, and emailoutro is the tapped user's email. Each value is
                                // URL-encoded.
                                val dados =
                                    "nome=${Uri.encode(dadoss.nome)}&foto=${Uri.encode(dadoss.foto)}&email=${Uri.encode(dadosAtributo)}&emailoutro=${Uri.encode(dadoss.email)}"

                                WebViewPostGet().Post_Get(
                                    dados,
                                    "http://chatserver.example:8080/dashboard/php/openfire/addamigos.php",
                                    this@UsuariosListaOline
                                )
                                // The confirmation toast is shown as soon as Post_Get returns,
                                // with no check of the server's answer.
                                Toast.makeText(
                                    this@UsuariosListaOline, getString(R.string.adicionado3),
                                    Toast.LENGTH_LONG
                                ).show()
                            })
                        .setPositiveButton(getString(R.string.myperfil),
                            DialogInterface.OnClickListener { dialog12, which ->
                                // perfil do usuario
                                DetailActivity.idOutroUsuario = dadoss.email

                                val myi = Intent(
                                    this@UsuariosListaOline,
                                    DetailActivity::class.java
                                )


                                // The profile target is passed through the static
                                // DetailActivity.idOutroUsuario. REORDER_TO_FRONT brings an
                                // existing DetailActivity forward instead of stacking a new one.
                                myi.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                startActivity(myi)
                            })
                        .create()
                    dialog.show()
                }
            }
            // The last-seen value is first parsed as "yyyy-MM-dd HH:mm:ss" and shown as "dd-MM /
            // hh:mm a". If parsing fails, the raw text is shown.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

                           try {
                               val date = simpleDateFormat.parse(dadoss.imagemfundo)

                               

                               val millis = date.time

                               viewHolder.tempo.text = DateFormat.format("dd-MM / hh:mm a", millis).toString()

                           } catch (e: Exception) {
                               viewHolder.tempo.text = dadoss.imagemfundo
                           }

            // a numeric "tempo" holds epoch millis
            dadoss.imagemfundo?.toLongOrNull()?.let {
                viewHolder.tempo.text = DateFormat.format("dd-MM / hh:mm a", it)
            }
        }

        override fun getItemCount(): Int {
            // The size of the list passed in when this adapter was built. Later loads install a
            // new adapter instead of changing this list.
            return this.dataSet.size
        }
    }
}
