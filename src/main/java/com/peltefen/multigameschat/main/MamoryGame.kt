/*
 * Runs a memory card-matching game over user profiles: cards come from a cached JSON file or a
 * server request, rodar parses them into profile models, and each chosen profile is dealt twice
 * into a shuffled grid. The start button switches every cell to a hidden face. After that,
 * UsuariosAdapter's click handler reveals cards, compares the two picks by email and removes
 * matched pairs after a delay. Shared activity fields (verificar, deletePosition, deletePosition2,
 * esperar) carry the turn state between clicks, and contar counts matches. Levels come from the
 * Nivel preference or the Variaveis.nivelados override, and the remaining board can be saved as
 * JSON on back press and resumed on the next launch.
 */
package com.peltefen.multigameschat.main

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.os.Vibrator
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.peltefen.multigameschat.FundoImagem
import com.peltefen.multigameschat.ParaMostrarAds
import com.peltefen.multigameschat.MyApplication
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.Variaveis
import com.peltefen.multigameschat.adapitadores.Niveis
import com.peltefen.multigameschat.salvos.Nivel
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.salvos.SalvarProgresso
import com.peltefen.multigameschat.salvos.TempoAds
import com.peltefen.multigameschat.todoapp.ui.main.ModelPerfil

import io.github.rockerhieu.emojicon.EmojiconTextView

import java.io.File
import java.net.URLEncoder
import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/**
 * Every level change and reset starts a new MamoryGame and finishes this one, so game fields never
 * need to be cleared by hand.
 */
class MamoryGame : AppCompatActivity() {
    private var paraDesativar = true
    /**
     * All profiles parsed from the latest JSON by rodar; level pairs are drawn from this pool.
     */
    var listContents: MutableList<ModelPerfil>? = null
    /**
     * The dealt deck for a fresh game, in which each drawn profile appears twice in a row before
     * shuffling.
     */
    var listContents2: MutableList<ModelPerfil>? = null
    private lateinit var gridView : GridView
    private lateinit var progresso : ProgressBar
    private lateinit var iniciar : Button
    private lateinit var fundoImagemView: ImageView
    /**
     * False until the start button is pressed. It decides whether cells show faces or the hidden
     * image, whether clicks play a turn, and whether back press offers to save.
     */
    private var iniciarGame = false
    private var jsonString6: String? = null
    private var email: String? = null

    private lateinit var salvarProgresso : SalvarProgresso
    lateinit var nivel : Nivel
    private lateinit var fundoImagem : FundoImagem

    /**
     * Cards still on the board, in grid order. onBackPressed serializes exactly this list, and
     * each match points it at the adapter's shrunken list.
     */
    var progressoAtual : MutableList<ModelPerfil>? = null

    override fun onDestroy() {
        paraDesativar = false
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.memorygames)
        nivel = Nivel(this)
        salvarProgresso = SalvarProgresso(this)
        val ad = TempoAds(this)
        try {
            // Stores the current time under the ads key only when none exists or reading it
            // throws, so an existing timestamp is kept.
            if(ad.dadosUsuario["ads"] == null){
                ad.salvarMensagemPreferencia(Date().time.toString())
            }
        }catch (e: Exception){
            ad.salvarMensagemPreferencia(Date().time.toString())
        }

        // Launches the ads screen at once; this activity keeps setting itself up underneath.
        startActivity(Intent(this, ParaMostrarAds::class.java))
        iniciar = findViewById(R.id.iniciar)
        // Permits all main-thread operations, so disk and network calls made on the UI thread
        // later are not flagged by StrictMode.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        // A missing level is seeded with "1". Otherwise Variaveis.nivelados, when set, wins over
        // the saved value, the same order rodar uses.
        val nivel2 = nivel.dadosUsuario["nivel"]
        if(nivel2 == null){
            nivel.salvarMensagemPreferencia("1")
            iniciar.text = "${getText(R.string.nivelcontar)} 1 ${getText(R.string.nivelcontar2)}"
        }else{
            if(Variaveis.nivelados != null){
                iniciar.text = "${getText(R.string.nivelcontar)} ${Variaveis.nivelados.toString()} ${getText(R.string.nivelcontar2)}"

            }else{
                iniciar.text = "${getText(R.string.nivelcontar)} $nivel2 ${getText(R.string.nivelcontar2)}"

            }
        }
        email = PreferenciasSalvarDados(this).dadosUsuario["id"]
        // Fills DetailActivity.idOutroUsuario only while it is still null, leaving an id set
        // elsewhere untouched.
        if(DetailActivity.idOutroUsuario==null){
            DetailActivity.idOutroUsuario=email
        }
        fundoImagem = FundoImagem(this)
        fundoImagemView = findViewById(R.id.fundoImagem)
        val fundoImg = fundoImagem.dadosUsuario["fundo"]
        // On first run a default image is shown and its address saved, so later launches take the
        // else branch and load the stored value as a Uri.
        if(fundoImg == null){
            val model = "https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg"
            val glide = Glide.with(this).load(model)
            glide.into(fundoImagemView)
            fundoImagem.salvarUsuarioPreferencia(model)
        }else{
            val glide = Glide.with(this).load(Uri.parse(fundoImg))
            glide.into(fundoImagemView)
        }
        gridView = findViewById(R.id.myGridView)
        progresso = findViewById(R.id.progresso2)
        gridView.horizontalSpacing = 9
        // Hides itself, plays a pop, then redraws the grid so every cell switches to the hidden
        // face now that iniciarGame is true.
        iniciar.setOnClickListener {
            iniciar.visibility = View.GONE
            var player2 = MediaPlayer.create(this, R.raw.double_pop2)
            player2.start()
            // Releases the player when the clip ends, so each tap frees its own MediaPlayer.
            player2.setOnCompletionListener {
                it.release()
                player2 = null
            }
            iniciarGame = true
            (gridView.adapter as? UsuariosAdapter)?.notifyDataSetChanged()
        }


        // A non-null value means a board was saved on an earlier back press; otherwise card data
        // is loaded fresh.
        val pegarProgresso = salvarProgresso.dadosUsuario["salvar"]
        if(pegarProgresso == null){
            pegarValorDados()
        }else{
            AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
                    .setTitle(getString(R.string.alerta2))
                    .setMessage(getString(R.string.progresso))
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.nao)) { _, _ ->
                        salvarProgresso.salvarMensagemPreferencia(null)
                        // Declining clears the save and restarts this activity, so onCreate takes
                        // the fresh-load path.
                        startActivity(Intent(this, MamoryGame::class.java))
                        finish()
                    }
                    .setPositiveButton(getString(R.string.sim)) { _, _ ->
                        rodar(pegarProgresso)
                    }.create().show()
        }
    }

    /**
     * Back during play asks whether to save; outside play it goes straight to the levels screen.
     */
    override fun onBackPressed() {
        if(iniciarGame){
            AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
                    .setTitle(getString(R.string.alerta2))
                    .setMessage(getString(R.string.progresso2))
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.salvar)) { _, _ ->
                        if(progressoAtual == null){
                            Toast.makeText(this@MamoryGame, "ERROR 254 NULL PROGRESS!", Toast.LENGTH_LONG).show()
                        }else{
                            // Each remaining card becomes one object with email, nome and foto, in
                            // grid order, so both cards of an unmatched pair are kept. rodar later
                            // reads these same three keys.
                            val jsonArray = JSONArray()
                            val size = progressoAtual!!.size - 1
                            for (i in 0..size) {
                                val persons = JSONObject()
                                persons.put("email", progressoAtual!![i].email)
                                persons.put("nome", progressoAtual!![i].nome)
                                persons.put("foto", progressoAtual!![i].foto)
                                jsonArray.put(persons)
                            }
                            salvarProgresso.salvarMensagemPreferencia(jsonArray.toString())
                            Toast.makeText(this@MamoryGame, getString(R.string.salvar2), Toast.LENGTH_LONG).show()
                            Toast.makeText(this@MamoryGame, getString(R.string.salvar2), Toast.LENGTH_LONG).show()
                            Log.e("VERIFICAR", jsonArray.toString())
                            iniciarGame = false
                            startActivity(Intent(this@MamoryGame, Niveis::class.java))
                            finish()
                        }
                    }
                    .setPositiveButton(getString(R.string.cancelar)) { _, _ ->
                        iniciarGame = false
                        startActivity(Intent(this@MamoryGame, Niveis::class.java))
                        finish()
                    }.create().show()
        }else{
            iniciarGame = false
            startActivity(Intent(this, Niveis::class.java))
            finish()
        }
    }

    /**
     * Prefers the memory.json cache in filesDir. Only when it is absent does it fetch from the
     * server, cache the response and build the board from it.
     */
    fun pegarValorDados(){
        val arquivo = File("${filesDir}/memory.json")
        Log.e("VALORES", arquivo.exists().toString())
        if(arquivo.exists()){
            rodar(DadosOffline().lerFile("memory", this))
        }else{
            val request = JsonArrayRequest(Request.Method.GET, "http://gameserver.example:8080/dashboard/php/openfire/recuperarusuario.php", null,
                    Response.Listener { jsonArray ->
                        Log.e("LALALALA27", jsonArray.toString())
                        Log.e("LALALALA27", jsonArray.length().toString())

                        // The response is written to the cache before playing, so later launches
                        // skip the network.
                        DadosOffline().gravarFile("memory", jsonArray.toString(), this)


                        rodar(jsonArray.toString())
                    }, Response.ErrorListener { error ->
                Log.e("LALALALA26", error.toString())
                try {
                    Log.e("RESPONSES", "That didn't work!")
                    // On network failure it falls back to the cache file, and any exception from
                    // reading or building the board is swallowed.
                    rodar(DadosOffline().lerFile("memory", this@MamoryGame))
                } catch (e: Exception) {

                }

            })

            // 10 second timeout, one retry, and a backoff multiplier of 1, so the retry uses the
            // same timeout.
            request.retryPolicy = DefaultRetryPolicy(10_000, 1, 1F)
// Add the request to the RequestQueue.
            MyApplication.getInstance()!!.requestQueue!!.add(request)

        }
    }

    /**
     * Builds the board from a JSON array of profiles. For a fresh game it draws nivelados profiles
     * from the shuffled pool and deals each twice. When resuming, dados is the saved board itself,
     * so it is shown reshuffled and the save is cleared.
     */
    fun rodar(dados : String){
        Log.e("VERIFICAR", dados)
        try {
            val lista = JSONArray(dados)
            val length = lista.length()
            Log.e("EMAIL2", length.toString())
            // A bad element is logged and skipped, so listContents can be shorter than the array.
            // If the array itself fails to parse, listContents keeps whatever it held before.
            listContents = ArrayList(length)
            listContents2 = ArrayList(1)
            for (i in 0 until length) {
                val jsonObject = lista.getJSONObject(i)
                try {
                    val myModel = ModelPerfil()
                    myModel.email = jsonObject.optString("email")
                    myModel.nome = jsonObject.optString("nome")
                    myModel.foto = jsonObject.optString("foto")
                    listContents!!.add(myModel)
                } catch (e: Exception) {
                    Log.e("CERTO", e.toString())
                }
            }
        } catch (e: Exception) {
        }

        // Saved level first, replaced by Variaveis.nivelados when that is set. onCreate seeds the
        // preference before any path reaches here, which the !! relies on.
        var nivelados = nivel.dadosUsuario["nivel"]!!.toInt()
        val pegarProgresso = salvarProgresso.dadosUsuario["salvar"]
        if(Variaveis.nivelados != null){
            nivelados = Variaveis.nivelados!!
        }
        Log.e("VER", Variaveis.nivelados.toString())

        // Example: resuming level 4 with 4 saved cards gives contar = 4 - 4 / 2 = 2 pairs already
        // found, and nivelados becomes 4.
        if(pegarProgresso != null){
            // pairs found before the progress was saved
            contar = nivelados - JSONArray(dados).length() / 2
            nivelados = JSONArray(dados).length()
        }
        // The pool must hold at least nivelados profiles, because newList[i] is indexed up to
        // nivelados - 1. The same model object is added twice, so both cards of a pair share one
        // email. Example: level 3 yields 6 cards from 3 distinct profiles.
        val newList = listContents!!.shuffled()
        for(i in 0 until nivelados){
            val myModel = ModelPerfil()
            myModel.email = newList[i].email
            myModel.nome = newList[i].nome
            myModel.foto = newList[i].foto
            listContents2!!.add(myModel)
            listContents2!!.add(myModel)
        }
        if(pegarProgresso != null){

            // Resume path: the saved cards are shown reshuffled, and the save is cleared right
            // away, so a board is resumed at most once unless it is saved again.
            val newList = listContents!!.shuffled() as MutableList<ModelPerfil>
            val adapterC = UsuariosAdapter(newList)
            gridView.adapter = adapterC
            progresso.visibility = View.GONE
            salvarProgresso.salvarMensagemPreferencia(null)

            progressoAtual = newList
        }else{
            // The cast to MutableList lets the adapter remove matched cards from this list, and
            // progressoAtual points at the same list.
            val newList = listContents2!!.shuffled() as MutableList<ModelPerfil>
            val adapterC = UsuariosAdapter(newList)
            gridView.adapter = adapterC
            progresso.visibility = View.GONE

            progressoAtual = newList
        }
    }

    /**
     * URL-encodes as UTF-8, then turns the form-style "+" for spaces into "%20". A literal plus is
     * already "%2B" at that point, so it is unaffected. Example: "a b" becomes "a%20b".
     */
    private fun codificar(valor: String): String {
        return URLEncoder.encode(valor, "UTF-8").replace("+", "%20")
    }

    /**
     * Email of the first card turned in the current attempt; null means the next click is a first
     * pick.
     */
    private var verificar : String? = null
    /**
     * Pairs matched in this level, compared against the level number to detect completion.
     */
    var contar = 0
    /**
     * Grid index of the first pick; deletePosition2 holds the index of the matching second pick,
     * used for removal.
     */
    var deletePosition = 0
    var deletePosition2 = 0
    /**
     * False for 1.5 s after a second pick, blocking new picks while the two cards are shown.
     */
    var esperar = true

    /**
     * Draws cards from dataSet and runs the turn logic. Matches remove cards from dataSet
     * directly, so the list passed in is the live board.
     */
    inner class UsuariosAdapter(var dataSet : MutableList<ModelPerfil>) : BaseAdapter() {
        private val inflater: LayoutInflater = this@MamoryGame.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A fresh view is inflated on every call without reusing convertView. Each
            // notifyDataSetChanged therefore builds new cells whose images and click state come
            // only from the layout and iniciarGame, which is how unmatched picks flip back.
            val myView: View = inflater.inflate(R.layout.online3, parent, false)
            val amigoImageView = myView.findViewById<RoundedImageView>(R.id.perfilImagem)
            val amigosPerfil = myView.findViewById<RelativeLayout>(R.id.amigosPerfil)
            val online = myView.findViewById<EmojiconTextView>(R.id.online)
            val excluir = myView.findViewById<ImageButton>(R.id.excluir)
            amigoImageView.cornerRadius = 10F
            val model = dataSet[position]
            if (model.nome != null) {
                online.text = model.nome
            } else {
                online.text = "No Name"
            }

            // Before start every card shows its face for memorizing; once started, all are hidden
            // behind the question mark image and "???".
            if (!iniciarGame) {
                Glide.with(this@MamoryGame).load(model.foto).override(300, 300)
                        .error(R.mipmap.ic_launcher)
                        .into(amigoImageView)

            } else {
                Glide.with(this@MamoryGame).load(R.drawable.interrogar).override(300, 300)
                        .into(amigoImageView)
                online.text="???"
            }
            excluir.visibility = View.GONE

            amigosPerfil.setOnClickListener {
                amigosPerfil.startAnimation(AnimationUtils.loadAnimation(this@MamoryGame, R.anim.shake))

                // A new player is created per click and released when its clip ends.
                var player2 = MediaPlayer.create(this@MamoryGame, R.raw.double_pop2)
                player2.start()
                player2.setOnCompletionListener {
                    it.release()
                    player2 = null
                }
                // Clicks before start only vibrate for 100 ms.
                if (!iniciarGame) {
                    //bloqueia
                    val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
                    vibrator.vibrate(100)
                } else {
                    // First pick: reveal the card, disable the cell so a second click on it is not
                    // taken as the second pick, and remember its email and index.
                    if(verificar == null) {
                        if(esperar) {
                            amigosPerfil.isEnabled = false
                            Glide.with(this@MamoryGame).load(model.foto).override(300, 300)
                                    .error(R.mipmap.ic_launcher)
                                    .into(amigoImageView)
                            online.text = model.nome
                            verificar = model.email
                            deletePosition = position
                        }
                    }else{
                        // Second pick: the enabled check rejects the already revealed first cell,
                        // and esperar rejects clicks while a previous pair is still resolving.
                        if(amigosPerfil.isEnabled){
                            if(esperar) {

                                esperar = false
                                amigosPerfil.isEnabled = false
                                Log.e("VERIFICAR", "$verificar ${model.email}")

                                // Mismatch: the second card is revealed, then after 1 s a full
                                // redraw hides both cards again and re-enables them.
                                if (verificar != model.email) {
                                    Toast.makeText(this@MamoryGame, getString(R.string.maiserror), Toast.LENGTH_SHORT).show()
                                    verificar = null

                                    GlobalScope.launch {
                                        runOnUiThread {
                                            Glide.with(this@MamoryGame).load(model.foto).override(300, 300)
                                                    .error(R.mipmap.ic_launcher)
                                                    .into(amigoImageView)
                                            online.text = model.nome
                                        }

                                        delay(1000)
                                        runOnUiThread {
                                            notifyDataSetChanged()
                                        }
                                    }
                                } else {
                                    var player = MediaPlayer.create(this@MamoryGame, R.raw.moeda)
                                    player.start()
                                    player.setOnCompletionListener {
                                        it.release()
                                        player = null
                                    }
                                    verificar = null
                                    deletePosition2 = position
                                    Toast.makeText(this@MamoryGame, getString(R.string.maiserror2), Toast.LENGTH_SHORT).show()
                                    // The saved level is read here, not the Variaveis override, so
                                    // the two completion checks below compare against different
                                    // levels.
                                    val nivelados = nivel.dadosUsuario["nivel"]!!.toInt()
                                    contar++
                                    GlobalScope.launch {
                                        runOnUiThread {
                                            Glide.with(this@MamoryGame).load(model.foto).override(300, 300)
                                                    .error(R.mipmap.ic_launcher)
                                                    .into(amigoImageView)
                                            online.text = model.nome

                                        }

                                        delay(1000)
                                        runOnUiThread {
                                            // Removes the first pick first; if it sat before the
                                            // second, the second's index shifts down by one.
                                            // Example: picks at 2 then 5 remove index 2 and then
                                            // 4; picks at 5 then 2 remove 5 and then 2.
                                            dataSet.removeAt(deletePosition)
                                            if (deletePosition < deletePosition2)
                                                dataSet.removeAt(deletePosition2 - 1)
                                            else
                                                dataSet.removeAt(deletePosition2)

                                            progressoAtual = dataSet
                                            notifyDataSetChanged()
                                            // Completion of a level set by Variaveis.nivelados
                                            // that differs from the saved level. The next-level
                                            // button advances only the override, writes a
                                            // timestamp 3600000 ms before now to the ads
                                            // preference and restarts, while the other button asks
                                            // whether to return to level 1.
                                            if (contar != nivelados && contar == Variaveis.nivelados) {

                                                AlertDialog.Builder(this@MamoryGame, AlertDialog.THEME_HOLO_DARK)
                                                        .setTitle(getString(R.string.alerta2))
                                                        .setMessage("${getString(R.string.nivel2)} ${Variaveis.nivelados!! + 1}!")
                                                        .setCancelable(false)
                                                        .setNegativeButton("${getString(R.string.nivel)} ${Variaveis.nivelados!! + 1}") { _, _ ->
                                                            Variaveis.nivelados = Variaveis.nivelados!! + 1
                                                            val t = TempoAds(this@MamoryGame)
                                                            t.salvarMensagemPreferencia(((Date().time - 3600000)).toString())
                                                            startActivity(Intent(this@MamoryGame, MamoryGame::class.java))
                                                            finish()
                                                        }
                                                        .setPositiveButton(getString(R.string.nivel3)) { _, _ ->
                                                            AlertDialog.Builder(this@MamoryGame, AlertDialog.THEME_HOLO_DARK)
                                                                    .setTitle(getString(R.string.alerta2))
                                                                    .setMessage(getString(R.string.nivel4))
                                                                    .setCancelable(false)
                                                                    .setNegativeButton(getString(R.string.cancelar)) { _, _ ->
                                                                        startActivity(Intent(this@MamoryGame, MamoryGame::class.java))
                                                                        // Cancelling restarts without touching the saved
                                                                        // level or the override; confirming saves "1" first.
                                                                        finish()
                                                                    }
                                                                    .setPositiveButton(getString(R.string.sim)) { _, _ ->
                                                                        nivel.salvarMensagemPreferencia("1")
                                                                        startActivity(Intent(this@MamoryGame, MamoryGame::class.java))
                                                                        finish()
                                                                    }.create().show()
                                                        }.create().show()
                                            } else if (contar == nivelados) {
                                                // The saved level is advanced only when the override
                                                // is unset or equals it, so finishing with a
                                                // different override active leaves the saved level
                                                // as it was.
                                                if(Variaveis.nivelados == null || nivelados == Variaveis.nivelados){
                                                    val nivel2 = nivelados + 1
                                                    nivel.salvarMensagemPreferencia("${nivel2}")
                                                    val dadosUsuarioPegar = PreferenciasSalvarDados(this@MamoryGame).dadosUsuario

                                                    var idUsuario: String? = dadosUsuarioPegar["id"]
                                                    var nick: String? = dadosUsuarioPegar["nome"]
                                                    var foto: String? = dadosUsuarioPegar["imagemperfil"]

                                                    // Missing profile fields fall back to defaults. A
                                                    // missing id is replaced by the device's ANDROID_ID
                                                    // and stored, so later runs reuse it.
                                                    if (nick == null) {
                                                        nick = "OTAKU USER"
                                                    }
                                                    if (foto == null) {
                                                        foto = "https://appsite.example/sonofficones/candidato.png"
                                                    }
                                                    if (idUsuario == null) {
                                                        idUsuario = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
                                                        PreferenciasSalvarDados(this@MamoryGame).salvarUsuarioPreferencia(null, idUsuario, null)
                                                    }

                                                    // The congratulation text and the user's photo, id
                                                    // and name are URL-encoded before going into the
                                                    // form body.
                                                    var mensagem1 = "${getString(R.string.parabenss)} $nick!! ${getString(R.string.parabenss1)} ${nivel2} ${getString(R.string.parabenss2)}"
                                                    mensagem1 = codificar(mensagem1)
                                                    val photo = "https://lh3.googleusercontent.com/M3rfimeij_3eD19-KSg8CylotL_hwRbl_lPa9QziACljlBdzDozhdLW1zI9nwZdveUQ"
                                                    val mensagem = "email=10102020&mensagem=$mensagem1 &emojinlike=0 &emojindislike=0&emojincoracao=0&emojinzangado=0&emojinrindo=0&emojinolhocora=0&comentarios=0&ads=ativo&imagem=https://appsite.example/sonofficones/juntado.jpg&video=&videothumbnail=&nome=Otaku%20Animes%20Chat&mensagemcomparti=&audio=&foto=$photo&minhafoto=${codificar(foto.toString())}&emaildestinatario=${codificar(idUsuario.toString())}&meunome=${codificar(nick.toString())}"
                                                    // Posted only on reaching levels 5, 10, 15, 20 or
                                                    // 25; other levels save the new level without
                                                    // posting.
                                                    if(nivel2 == 5 || nivel2 == 10 || nivel2 == 15 || nivel2 == 20 || nivel2 == 25) {
                                                        WebViewPostGet().Post_Get(mensagem, "http://gameserver.example:8080/dashboard/php/openfire/enviardadosposts.php", this@MamoryGame)
                                                    }

                                                }
                                                // Shown whether or not the save above ran. The
                                                // next-level button sets Variaveis.nivelados to
                                                // nivelados + 1, so the restarted game plays that
                                                // level.
                                                AlertDialog.Builder(this@MamoryGame, AlertDialog.THEME_HOLO_DARK)
                                                        .setTitle(getString(R.string.alerta2))
                                                        .setMessage("${getString(R.string.nivel2)} ${nivelados + 1}!")
                                                        .setCancelable(false)
                                                        .setNegativeButton("${getString(R.string.nivel)} ${nivelados + 1}") { _, _ ->
                                                            Variaveis.nivelados = nivelados + 1
                                                            val t = TempoAds(this@MamoryGame)
                                                            t.salvarMensagemPreferencia(((Date().time - 3600000)).toString())
                                                            startActivity(Intent(this@MamoryGame, MamoryGame::class.java))
                                                            finish()
                                                        }
                                                        .setPositiveButton(getString(R.string.nivel3)) { _, _ ->
                                                            AlertDialog.Builder(this@MamoryGame, AlertDialog.THEME_HOLO_DARK)
                                                                    .setTitle(getString(R.string.alerta2))
                                                                    .setMessage(getString(R.string.nivel4))
                                                                    .setCancelable(false)
                                                                    .setNegativeButton(getString(R.string.cancelar)) { _, _ ->
                                                                        startActivity(Intent(this@MamoryGame, MamoryGame::class.java))
                                                                        finish()
                                                                    }
                                                                    .setPositiveButton(getString(R.string.sim)) { _, _ ->
                                                                        nivel.salvarMensagemPreferencia("1")
                                                                        startActivity(Intent(this@MamoryGame, MamoryGame::class.java))
                                                                        finish()
                                                                    }.create().show()
                                                        }.create().show()
                                            }
                                        }
                                    }
                                }
                                // Runs after either outcome and reopens picking 1.5 s after the
                                // second pick, 0.5 s after the 1 s reveal has ended.
                                GlobalScope.launch {
                                    delay(1500)
                                    esperar = true
                                }
                            }
                        }
                    }
                }
            }
            return myView
        }

        /**
         * Returns the card model at that grid position.
         */
        override fun getItem(position: Int): Any {
            return dataSet[position]
        }

        /**
         * Positions double as ids, because cards are removed and indices shift.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Falls by two per match, so a fresh board is empty once every pair is found.
         */
        override fun getCount(): Int {
            return dataSet.size
        }

    }
}
