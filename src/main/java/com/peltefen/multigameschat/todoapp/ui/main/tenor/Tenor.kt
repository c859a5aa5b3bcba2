/*
 * Searches GIFs through the Tenor search API and shows them in a grid. onCreate wires the search
 * button and a text watcher so they set pesquisa and call buscarImagens, which sends a Volley GET.
 * A successful JSON body is cached in the "tenor" file through DadosOffline and passed to rodar.
 * On error, the cached body is read and parsed instead. rodar collects one GIF URL per result and
 * installs a RecipeAdapterTenor, and a tap in that adapter finishes this activity.
 */
package com.peltefen.multigameschat.todoapp.ui.main.tenor

import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.GridView
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.peltefen.multigameschat.FundoImagem
import com.peltefen.multigameschat.MyApplication
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.main.DadosOffline

import io.github.rockerhieu.emojicon.EmojiconEditText

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Tenor : AppCompatActivity() {
    private var progresso: ProgressBar? = null
    private var myGridView: GridView? = null
    private var listContents: List<String>? = null
    private var pesquisar: FloatingActionButton?=null
    private var mAdView: AdView? = null
    private var editEmojicon: EmojiconEditText?=null
    private var fundoImagem: FundoImagem? = null
    private var fundoImagemView: ImageView? = null
    /**
     * The current search term. It starts empty and is read by buscarImagens each time it builds
     * the query.
     */
    private var pesquisa: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emojins_ver)
        myGridView = findViewById<View>(R.id.myGridView) as GridView
        progresso = findViewById<ProgressBar>(R.id.progresso)
        // Lets network and file work run on the main thread without StrictMode penalties.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
        this.mAdView = findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView!!.loadAd(adRequest)
        this.pesquisar = findViewById<View>(R.id.pesquisar) as FloatingActionButton

        this.editEmojicon = findViewById<View>(R.id.editEmojicon) as EmojiconEditText


        // The term is captured only when the button is tapped, so typing alone starts no search
        // except when the field is cleared.
        this.pesquisar!!.setOnClickListener(){
            val imm = this.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(editEmojicon!!.windowToken, 0)
            pesquisa = editEmojicon!!.text.toString()
            buscarImagens()
        }

            editEmojicon!!.addTextChangedListener (object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val text = editEmojicon!!.text!!
                    val textLength = text.length
                    // An emptied field reloads the default results
                    if(textLength==0){
                        // At this point pesquisa becomes empty, so the query is sent as q= with no
                        // term.
                        pesquisa = editEmojicon!!.text.toString()
                        buscarImagens()
                    }
                }
                override fun afterTextChanged(s: Editable?) {
                }
            })

        fundoImagem = FundoImagem(this)
        fundoImagemView = findViewById(R.id.fundoImagem)

        val fundoVer: String? = fundoImagem!!.dadosUsuario["fundo"]
        // With no saved background, a default image is shown and then stored, so later launches
        // take the else branch.
        if(fundoVer==null) {
            Glide.with(this).load("https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg").into((fundoImagemView)!!)
            fundoImagem!!.salvarUsuarioPreferencia("https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg")
        }else{
            Glide.with(this).load(Uri.parse( fundoVer)).into(fundoImagemView!!)
        }

        // The first load runs before anything is typed, using pesquisa's initial value.
        buscarImagens()
    }
    fun buscarImagens() {

        // Encodes the term for the query string, so "funny cat" becomes funny%20cat. In the URL,
        // limit=50 caps how many results come back.
        val searchTerm = Uri.encode(pesquisa)
        val url = "https://g.tenor.com/v1/search?q=$searchTerm&key=YOUR_TENOR_API_KEY&limit=50"
        // Uses the application-wide queue. Either !! throws if MyApplication has no instance or no
        // queue yet.
        val queue = MyApplication.getInstance()!!.requestQueue!!
        val request = JsonObjectRequest(
            Request.Method.GET, url, null,
            { response ->
                Log.e("LALALALA27",response.toString())
                Log.e("LALALALA27",response.length().toString())
                val file = DadosOffline()
                // The raw body is saved before it is parsed, so even a body that rodar cannot
                // parse replaces the cached copy.
                file.gravarFile("tenor", response.toString(), this)
                rodar(response.toString())
            },
            { error ->
                Log.e("LALALALA26",error.toString())
                // Falls back to the last cached response
                try {
                    Log.e("RESPONSES", "That didn't work!")
                    val file = DadosOffline()
                    // Any exception thrown in this block only hides the spinner and leaves the
                    // grid as it was.
                    val res = file.lerFile("tenor", this)
                    rodar(res)

                }catch (e:Exception){
                    progresso!!.visibility = View.GONE

                }
            }
        )
        // Sets a 10-second timeout with one retry, using Volley's default backoff multiplier.
        request.retryPolicy = DefaultRetryPolicy(
            10000,  1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        queue.add(request)
    }

    fun rodar(dados:String) {
        try {
            // Expects a shape like {"results":[{"media":[{"gif":{"url":...}}]}]} and takes the
            // first media entry of each result.
            val response = JSONObject(dados)

            // If "results" is missing, optString returns "" and JSONArray("") throws a
            // JSONException.
            val results = response.optString("results")
            val jsonResults = JSONArray(results)
            listContents = ArrayList(jsonResults.length())
            for (i in 0 until jsonResults.length()) {
                val result = jsonResults.getJSONObject(i)
                val media = result.optString("media")
                val jsonMedia = JSONArray(media)
                // getJSONObject(0) throws when a result has an empty media array, and that aborts
                // the whole parse.
                val mediaObject = jsonMedia.getJSONObject(0)
                val gif = mediaObject.optString("gif")
                val jsonGif = JSONObject(gif)
                // A missing url gives an empty string, and that string is still added to the list.
                val gifUrl = jsonGif.optString("url")
                (listContents as ArrayList<String>).add(gifUrl)
            }
            // This line runs only when every result parsed. After a JSONException, the previous
            // adapter stays in place and the spinner keeps showing.
            val recipeAdapter = RecipeAdapterTenor(this, listContents!!)
            myGridView!!.adapter = recipeAdapter
            progresso!!.visibility = View.GONE

        } catch (e: JSONException) {
        }
    }




    /**
     * Only delegates to the default back behaviour.
     */
    override fun onBackPressed() {
        super.onBackPressed();
    }


}
