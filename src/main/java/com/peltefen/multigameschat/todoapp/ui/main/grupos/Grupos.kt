/*
 * Shows a searchable list of chat groups and lets the signed-in user create or edit the one group
 * whose id is "grupo" followed by their stored id. onCreate binds the views, reads the user's id
 * and name from preferences, restores the saved background and calls pegarValorDados.
 * pegarValorDados fetches groups by name with Volley, caches the JSON through DadosOffline and
 * passes it to rodar, which builds the RecyclerView adapter; on a network error rodar gets the
 * cached copy instead. Choosing a group image goes through CropImage, onActivityResult and an
 * AsyncTask upload that stores the returned URL in imagem. Both save paths, criarGrupos and the
 * editado button, need imagem set first, then post a form body through a WebView and restart the
 * activity.
 */
package com.peltefen.multigameschat.todoapp.ui.main.grupos

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.makeramen.roundedimageview.RoundedImageView
import com.peltefen.multigameschat.FundoImagem
import com.peltefen.multigameschat.MyApplication
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.main.DadosOffline
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.testar.Upload
import com.peltefen.multigameschat.todoapp.ui.main.ModelGrupos
import com.peltefen.multigameschat.todoapp.ui.main.RecipeAdapterGrupos
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import io.github.rockerhieu.emojicon.EmojiconEditText
import io.github.rockerhieu.emojicon.EmojiconTextView

import java.io.File
import java.net.URL
import java.net.URLEncoder
import java.util.ArrayList

import org.json.JSONArray

class Grupos : AppCompatActivity() {


    /**
     * Holds the "id" entry from the saved user data; it is also appended to "grupo" to form the id
     * of the user's own group.
     */
    private var myemail:String? = null
    /**
     * Holds the saved user's "nome" entry, which is sent as the group's admin name and shown in
     * nomeAdimin.
     */
    private var admin:String? = null
    /**
     * nome and senhapegar are only assigned inside the two save paths, just before the form body
     * is built, so nothing may read them before a save.
     */
    private lateinit var nome:String
    private lateinit var senhapegar:String

    private lateinit var salvarPreferenciasSalvarDados:PreferenciasSalvarDados
    private lateinit var fundoImagem:FundoImagem
    private lateinit var fundoImagemView: ImageView
    private lateinit var fundoImagemGrupo: RoundedImageView

    /**
     * URL of the uploaded group image; it stays null until an upload finishes or addGrupos loads
     * an existing group, and a null value blocks both save paths.
     */
    private var imagem:String? = null


    private var loading2: ProgressDialog? = null


    private lateinit var toolbar: Toolbar
    private lateinit var myToolbar: LinearLayout
    private lateinit var nomeGrupo:EmojiconTextView
    private lateinit var nomeAdimin:EmojiconTextView
    private lateinit var senha:EditText
    private lateinit var comSemSenha:ImageView
    private lateinit var criar:Button
    private lateinit var editado:Button
    private lateinit var moreGrupo:LinearLayout
    private lateinit var nomeGrupoEdit:EditText
    /**
     * Search text sent as the "nome" query parameter; the empty default makes the first fetch run
     * with an empty name.
     */
    private var nomePesquisa:String= ""
    private lateinit var listContents: MutableList<ModelGrupos>
    private lateinit var recyclerView:RecyclerView
    private lateinit var progresso:ProgressBar
    private lateinit var editEmojicon: EmojiconEditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)



         toolbar = findViewById(R.id.toolbar)
        toolbar.setTitle("Grupos")
        setSupportActionBar(toolbar)

        myToolbar = findViewById(R.id.myToolbar)
        myToolbar.visibility = View.VISIBLE

        nomeGrupo = findViewById(R.id.nomeGrupo)
        nomeAdimin = findViewById(R.id.nomeAdimin)
        comSemSenha = findViewById(R.id.comSemSenha)
        criar = findViewById(R.id.criar)
        editado = findViewById(R.id.editado)

        // Lifts all StrictMode thread-policy checks, so blocking work on the main thread is not
        // reported.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())

        val mylayout = findViewById(R.id.mylayout) as LinearLayout
        mylayout.visibility = View.VISIBLE
        findViewById<FloatingActionButton>(R.id.pesquisar).visibility = View.GONE

        editEmojicon = findViewById(R.id.editEmojicon)
        editEmojicon.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {

                 }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int){

            }

            // Each keystroke starts a fresh request; clearing the box resets the search to the
            // empty name.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if(editEmojicon.text.length == 0){
                    nomePesquisa = ""
                    pegarValorDados()
                } else{
                    nomePesquisa = editEmojicon.text.toString()
                    pegarValorDados()
                }



            }
        })



        moreGrupo = findViewById(R.id.moreGrupo)
        nomeGrupoEdit = findViewById(R.id.nomeGrupoEdit)
        senha = findViewById(R.id.senha)

        nomeGrupoEdit.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Mirrors the typed name into the preview header as the user types.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                nomeGrupo.text = nomeGrupoEdit.text.toString()
            }

        })

        senha.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The icon next to the password is shown only while the password field has text; for
            // example it appears after "a" and hides again once the field is emptied.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(senha.text.length > 0 ){
                    comSemSenha.visibility = View.VISIBLE
                } else{
                    comSemSenha.visibility = View.GONE
                }
            }

        })

        salvarPreferenciasSalvarDados = PreferenciasSalvarDados(this)
        // dadosUsuario is read by key, and either value may be null if that key was never saved.
        myemail = salvarPreferenciasSalvarDados.dadosUsuario["id"]
        admin = salvarPreferenciasSalvarDados.dadosUsuario["nome"]

        fundoImagemGrupo = findViewById(R.id.fundoImagemGrupo)

        // imagem is always null on a fresh instance, so the placeholder group image is always
        // loaded here.
        if(imagem == null){
            Glide.with(this).load("http://images.example/grupoimagem.jpg").into(fundoImagemGrupo)
        }

        editado.setOnClickListener {

            // The isEmpty test is covered by the length test: a name must have at least 3
            // characters, so "ab" is rejected.
            if(nomeGrupoEdit.text.isEmpty() || nomeGrupoEdit.text.length < 3){
                Toast.makeText(this, this.getString(R.string.alerta), Toast.LENGTH_LONG).show()
            }else if(senha.text.length > 0 && senha.text.length < 6){
                Toast.makeText(this, this.getString(R.string.senha), Toast.LENGTH_LONG).show()
            }else if(imagem == null){
                Toast.makeText(this, this.getString(R.string.imagemfundo), Toast.LENGTH_LONG).show()
            }else{
                nome = nomeGrupoEdit.text.toString()
                senhapegar = senha.text.toString()

                // '&' is swapped for a marker so the name doesn't split the form body
                nome = nome.replace("&", "PP258GG")

                // Every value except myemail is URL-encoded, and the group id is fixed as "grupo"
                // plus the user id, so an edit targets the caller's own group.
                val post = "idgrupo=grupo$myemail&myemail=$myemail&nomegrupo=${URLEncoder.encode(nome, "UTF-8")}&imagem=${URLEncoder.encode(imagem, "UTF-8")}&senha=${URLEncoder.encode(senhapegar, "UTF-8")}&admin=${URLEncoder.encode(admin, "UTF-8")}"
                var mWebView = WebView(this)
                mWebView.webChromeClient = WebChromeClient()
                // postUrl sends these bytes as the request body from a WebView that is never
                // attached to the layout; the dialog below opens without waiting for any reply.
                mWebView.postUrl("http://server.example:8080/dashboard/php/openfire/updategrupos.php", post.toByteArray())

                AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
                    .setTitle(this.getString(R.string.alerta2))
                    .setMessage(this.getString(R.string.grupoeditado))
                    .setCancelable(false)
                    .setPositiveButton("OKAY") { _, _ ->

                        startActivity(Intent(this, Grupos::class.java))
                        // The activity starts a fresh copy of itself and closes this one, so the
                        // list and the form come back in their initial state.
                        finish()
                    }
                    .create()
                    .show()
            }
        }



        nomeAdimin.text = admin

        fundoImagem = FundoImagem(this)
        fundoImagemView = findViewById(R.id.fundoImagem)
        // A null value means no background was ever stored.
        var fundoSalvo = fundoImagem.dadosUsuario["fundo"]

        if(fundoSalvo == null){
            Glide.with(this).load("https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg").into(fundoImagemView)
            // On the first run the default background is saved, so later runs take the else
            // branch.
            fundoImagem.salvarUsuarioPreferencia("https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg")
        }else{
            Glide.with(this).load(Uri.parse(fundoSalvo)).into(fundoImagemView)
        }

        val mAdView = findViewById(R.id.adView) as AdView
        val adRequest = AdRequest.Builder().build()


        recyclerView = findViewById(R.id.recyclerView)
       progresso = findViewById(R.id.progresso2)
        val linearLayoutManager = LinearLayoutManager(this)
        // With reverseLayout the first adapter item is drawn at the bottom, and later items stack
        // upward.
        linearLayoutManager.reverseLayout = true
        linearLayoutManager.stackFromEnd = false
        recyclerView.layoutManager = linearLayoutManager



        pegarValorDados()

        val swipeRefresh  =findViewById<SwipeRefreshLayout>(R.id.swipe)

        swipeRefresh.setOnRefreshListener {
            // The listener only clears the refresh indicator after 4000 ms; it does not fetch the
            // list again.
            Handler().postDelayed({ swipeRefresh.isRefreshing = false }, 4000)
        }

    }


    /**
     * Called from onCreate and on each search edit. On success it saves the raw array to the
     * "grupos" file before rendering, so the error branch can render the last good response when
     * the network fails.
     */
    fun pegarValorDados() {


        val urlka = "http://server.example:8080/dashboard/php/openfire/recuperaruserdadosgrupos.php?nome=${URLEncoder.encode(nomePesquisa, "UTF-8")}"
        // Both `!!` throw if the application object or its request queue is missing.
        val queue = MyApplication.getInstance()!!.requestQueue!!

          val request = JsonArrayRequest(Request.Method.GET, urlka, null,
                 Response.Listener<JSONArray> { response ->

                     Log.e("LALALALA27", response.toString())
                     Log.e("LALALALA27", response.length().toString())

                    val save2 = DadosOffline()
                    save2.gravarFile("grupos", response.toString(), this)

                     rodar(response.toString())






                 }, Response.ErrorListener { error ->

                     Log.e("LALALALA26", error.toString())

                     try{
                         Log.e("RESPONSES", "That didn't work!")
                         val fill = DadosOffline()
                             // Any failure while reading or rendering the cached file is
                             // swallowed, which leaves the list and progress bar as they were.
                             rodar(fill.lerFile("grupos", this))
                     } catch (e: Exception){

                     }

                 })
             // 10000 ms timeout, one retry, and a backoff multiplier of 1.0, so the retry waits
             // just as long.
             request.retryPolicy = DefaultRetryPolicy(10000, 1, 1.0f)
             queue.add(request)


    }

    /**
     * Builds a new ModelGrupos list from a JSON array string and always replaces the adapter, even
     * when parsing fails.
     */
    fun rodar(dados: String) {
        try {
            // This counts characters of the text, not array entries, so the loop runs past the end
            // of the array; those extra indices throw and the inner catch skips them.
            val responseSize = dados.length
            // The list is created before parsing, so if the text is not a JSON array it stays
            // empty and the adapter shows no rows.
            listContents = ArrayList<ModelGrupos>(responseSize)
            val jsonArray = JSONArray(dados)
            if (responseSize > 0) {
                for (u in 0 until responseSize) {
                    try {
                        val product = jsonArray.getJSONObject(u)
                        // optString returns "" for a missing key, so an entry without idgrupo is
                        // dropped; the null check never matches.
                        if(product.optString("idgrupo")!= "" && product.optString("idgrupo")!= null){
                            val contacts = ModelGrupos()
                            contacts.email = product.optString("myemail")
                            contacts.nome = product.optString("admin")
                            contacts.nomegrupo = product.optString("nomegrupo")
                            contacts.idgrupo = product.optString("idgrupo")
                            contacts.imagem = product.optString("imagem")
                            contacts.senha = product.optString("senha")
                            listContents!!.add(contacts)
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        } catch (e: Exception) {
        }

        val myItems = RecipeAdapterGrupos(this@Grupos, listContents!!)
        recyclerView.adapter = myItems
        // The progress bar is hidden only here, so it stays visible until some response or cached
        // copy has been rendered.
        progresso.visibility = View.GONE
    }


    /**
     * Request code passed with the storage permission request.
     */
    private val MY_PERMISSIONS_REQUEST = 1

    /**
     * Asks for WRITE_EXTERNAL_STORAGE when it is not granted; both branches send the same request,
     * so no rationale is shown.
     */
    fun permissaoexternalStorage(){
        if (ActivityCompat.checkSelfPermission(
                this, "android.permission.WRITE_EXTERNAL_STORAGE"
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale( // Should we show an explanation?
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    MY_PERMISSIONS_REQUEST
                )
            } else { // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    MY_PERMISSIONS_REQUEST
                )
            }
        }
    }


    /**
     * Click handler that requests storage permission and opens the cropper at the same time,
     * without waiting for the permission answer.
     */
    fun imagemGrupo(v: View){
        permissaoexternalStorage()
        CropImage.activity()
            .setGuidelines(CropImageView.Guidelines.ON)
            .start(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the cropper's result is handled, and only when it returned RESULT_OK; a cancelled
        // crop leaves imagem unchanged.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE ) {

            val result = CropImage.getActivityResult(data)

            if (resultCode == Activity.RESULT_OK) {

                val resultUri = result.uri
                // The local file path is taken from the cropped image's URI and passed on for
                // upload.
                val finalFile = File(resultUri.path)
                val imgSelecionada = finalFile.toString()

                uploadFile(imgSelecionada)
            }
        }
    }

    private fun uploadFile(filePath:String) {
        // Local AsyncTask that uploads the file off the main thread and returns the resulting URL
        // string.
        class UploadVideo(private val filePath:String) : AsyncTask<Void?, Void?, String?>() {

            @Deprecated("Deprecated in Java")
            override fun onPreExecute() {
                super.onPreExecute()

                // onPreExecute already runs on the main thread, so runOnUiThread runs this block
                // straight away.
                runOnUiThread {


                    loading2 = ProgressDialog(this@Grupos)
                    loading2!!.setTitle(this@Grupos.getString(R.string.enviar))
                    loading2!!.setMessage(this@Grupos.getString(R.string.espere))
                    loading2!!.isIndeterminate = true
                    loading2!!.setCancelable(true)
                    loading2!!.show()
                }
            }

            @Deprecated("Deprecated in Java")
            override fun onPostExecute(s: String?) {
                super.onPostExecute(s)

                    // loading2 was set in onPreExecute, which always runs before this callback.
                    loading2!!.dismiss()


                Glide.with(this@Grupos).load(s).into(fundoImagemGrupo)
                // A null upload result resets imagem to null, so the next save attempt shows the
                // image warning again.
                imagem = s
            }

            @Deprecated("Deprecated in Java")
            protected override fun doInBackground(vararg params: Void?): String? {
                // Runs on a background thread; its return value is delivered to onPostExecute.
                return Upload().uploadVideo(filePath)
            }
        }

        val uv: UploadVideo = UploadVideo(filePath)
        uv.execute()
    }

    /**
     * Hides the form and switches back to the create button.
     */
    fun cancelar(v: View){
        moreGrupo.visibility = View.GONE
        criar.visibility = View.VISIBLE
        editado.visibility = View.GONE
    }

/**
 * Plays a sound, then checks on a background thread whether the user's group already exists. An
 * existing group offers an edit flow; if none is found, the empty form opens for creation.
 */
fun addGrupos(v: View){
    var mediaPlayer: MediaPlayer? = MediaPlayer.create(this, R.raw.double_pop2)
    mediaPlayer!!.start()

    // Function to stop and release the MediaPlayer when media playback is complete
    mediaPlayer!!.setOnCompletionListener {
        // Releasing on completion frees the player once the sound ends; setting it to null drops
        // the last reference.
        mediaPlayer!!.release()
        mediaPlayer = null
    }
    Thread {
        // Any network error ends the thread silently, so no dialog or form appears.
        val resposta = try { URL("http://server.example:8080/dashboard/php/openfire/recuperargrupos.php?idgrupo=grupo$myemail").readText(Charsets.UTF_8) } catch (e: Exception) { return@Thread }
        runOnUiThread {
            try {
                val jsonArray = JSONArray(resposta)
                Log.e("MMMMME", jsonArray.length().toString())
                // A non-empty array means a group with this id already exists.
                if (jsonArray.length() != 0) {

                    AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
                        .setTitle(this.getString(R.string.alerta2))
                        .setMessage(this.getString(R.string.grupocriado))
                        .setCancelable(false)
                        .setNegativeButton(R.string.cancelar) { _, _ ->
                        }

                        .setPositiveButton(R.string.editargrupo) { _, _ ->

                            moreGrupo.visibility = View.VISIBLE
                            // In edit mode the create button is hidden and editado is shown, so
                            // saving goes to updategrupos.php.
                            criar.visibility = View.GONE
                            editado.visibility = View.VISIBLE


                            // The group is fetched again to prefill the form; its first entry
                            // supplies the name, the password and the image.
                            Thread {
                                val resposta = try { URL("http://server.example:8080/dashboard/php/openfire/recuperargrupos.php?idgrupo=grupo$myemail").readText(
                                            Charsets.UTF_8
                                        ) } catch (e: Exception) { return@Thread }
                                runOnUiThread {
                                    try {
                                        val jsonArray = JSONArray(resposta)
                                        val j = jsonArray.getJSONObject(0)

                                        nomeGrupoEdit.setText(j.optString("nomegrupo"))
                                        senha.setText(j.optString("senha"))

                                        // Setting imagem here lets the edit pass the image check
                                        // without a new upload.
                                        imagem = j.optString("imagem")
                                        Glide.with(this).load(imagem).into(fundoImagemGrupo)

                                    } catch (e: Exception) {
                                    }
                                }
                            }.start()



                        }.create()
                        .show()


                } else {
                    // Only the form is shown; the create button keeps its current visibility.
                    moreGrupo.visibility = View.VISIBLE
                }
            } catch (e: Exception) {

            }

        }
    }.start()

}


    /**
     * Click handler for creating the user's group; it uses the same three checks as the edit
     * button, in the same order, and posts to criargrupo.php instead.
     */
    fun criarGrupos(v: View) {
        if(nomeGrupoEdit.text.isEmpty() || nomeGrupoEdit.text.length < 3){
            Toast.makeText(this, this.getString(R.string.alerta), Toast.LENGTH_LONG).show()
        } else if(senha.text.length > 0 && senha.text.length < 6 ){
            Toast.makeText(this, this.getString(R.string.senha), Toast.LENGTH_LONG).show()
        }else if(imagem == null){
            Toast.makeText(this, this.getString(R.string.imagemfundo), Toast.LENGTH_LONG).show()
        }else{

            nome = nomeGrupoEdit.text.toString()
            senhapegar = senha.text.toString()


            var mWebView = WebView(this)
            mWebView.webChromeClient = WebChromeClient()

            // '&' is swapped for a marker so the name doesn't split the form body
            nome = nome.replace("&", "PP258GG")

            // Same body as the edit request: the id is "grupo" plus myemail, and every value
            // except myemail is URL-encoded.
            val post = "idgrupo=grupo$myemail&myemail=$myemail&nomegrupo=${URLEncoder.encode(nome, "UTF-8")}&imagem=${URLEncoder.encode(imagem, "UTF-8")}&senha=${URLEncoder.encode(senhapegar, "UTF-8")}&admin=${URLEncoder.encode(admin, "UTF-8")}"


            mWebView.postUrl("http://server.example:8080/dashboard/php/openfire/criargrupo.php", post.toByteArray())

            AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
                .setTitle(this.getString(R.string.alerta2))
                .setMessage(this.getString(R.string.grupo_criado))
                .setCancelable(false)
                .setPositiveButton("OKAY") { _, _ ->

                    startActivity(Intent(this, Grupos::class.java))
                    finish()
                }
                .create()
                .show()



        }
    }

    /**
     * Closes the activity directly without calling super.
     */
    override fun onBackPressed() {

     finish()

 }


    override fun onResume() {
                super.onResume()
         }


}
