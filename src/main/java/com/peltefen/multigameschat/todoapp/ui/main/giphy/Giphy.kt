/*
 * Lets the user browse or search animated GIFs and stickers and pick one. The type buttons, the
 * search button and the text field each set the shared fields pesquisa (the query) and mudarGifis
 * (the endpoint segment), then call buscarImagens. buscarImagens builds a search URL and queues a
 * GET on the app-wide Volley queue. A successful reply is saved to an offline file under "giphy"
 * and passed to rodar. A failed request makes rodar read that saved file instead, and rodar turns
 * the reply into URLs for the grid adapter.
 */
package com.peltefen.multigameschat.todoapp.ui.main.giphy

import android.content.Context
import android.media.MediaPlayer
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
import com.android.volley.Response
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

import java.net.URLEncoder

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Giphy : AppCompatActivity() {
    private var myGridView: GridView? = null
    private var progresso: ProgressBar? = null
    private var url: String? = null
    private var mAdView: AdView? = null
    private var pesquisar: FloatingActionButton? = null
    private var editEmojicon: EmojiconEditText? = null
    private var sticks: FloatingActionButton? = null
    private var gifs: FloatingActionButton? = null
    private var fundoImagem: FundoImagem? = null
    private var fundoImagemView: ImageView? = null
    /**
     * An empty query makes buscarImagens search the default term "animes".
     */
    private var pesquisa: String? = ""
    /**
     * Inserted into the URL path. The buttons only ever set it to "gifs" or "stickers", so the
     * same search code serves both types.
     */
    private var mudarGifis: String? = "gifs"

    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emojins_ver)

        myGridView = findViewById(R.id.myGridView)
        progresso = findViewById(R.id.progresso)

        // Replaces the thread policy with one that permits every operation, so StrictMode does not
        // flag disk or network work on the main thread.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        mAdView = findViewById(R.id.adView)
        val adRequest: AdRequest = AdRequest.Builder().build()
        mAdView!!.loadAd(adRequest)

        gifs = findViewById(R.id.gifs)
        sticks = findViewById(R.id.sticks)
        gifs!!.visibility = View.VISIBLE
        sticks!!.visibility = View.VISIBLE
        gifs!!.setOnClickListener {
            // Each tap creates its own player for the click sound, and that player is released in
            // its completion listener.
            var mediaPlayer: MediaPlayer? = MediaPlayer.create(this@Giphy, R.raw.double_pop2)
            mediaPlayer!!.start()
            mediaPlayer!!.setOnCompletionListener { mp ->
                mediaPlayer!!.release()
                mediaPlayer = null
            }
            // Clearing the query makes buscarImagens fall back to the default term for the newly
            // chosen type.
            pesquisa = ""
            mudarGifis = "gifs"
            buscarImagens()
        }
        sticks!!.setOnClickListener {
            var mediaPlayer: MediaPlayer? = MediaPlayer.create(this@Giphy, R.raw.double_pop2)
            mediaPlayer!!.start()
            mediaPlayer!!.setOnCompletionListener { mp ->
                mediaPlayer!!.release()
                mediaPlayer = null
            }
            pesquisa = ""
            mudarGifis = "stickers"
            buscarImagens()
        }

        pesquisar = findViewById(R.id.pesquisar)
        editEmojicon = findViewById(R.id.editEmojicon)
        pesquisar!!.setOnClickListener(View.OnClickListener {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(editEmojicon!!.windowToken, 0)
            pesquisa = editEmojicon!!.text.toString()
            buscarImagens()
        })

        editEmojicon!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only an emptied field triggers a reload, which restores the default results.
                // Other edits wait for the search button.
                if (editEmojicon!!.text!!.length == 0) {
                    pesquisa = editEmojicon!!.text.toString()
                    buscarImagens()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

        fundoImagem = FundoImagem(this)
        fundoImagemView = findViewById<View>(R.id.fundoImagem) as ImageView
        // A stored background URL is loaded directly. When none is stored, the default image is
        // loaded and then saved, so later launches take the else branch.
        val urlImagen = fundoImagem!!.dadosUsuario["fundo"]
        if (urlImagen == null) {
            Glide.with(this)
                .load("https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg")
                .into(fundoImagemView!!)
            fundoImagem!!.salvarUsuarioPreferencia("https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg")
        } else {
            Glide.with(this).load(Uri.parse(urlImagen)).into(fundoImagemView!!)
        }

        // The first load runs with an empty query and "gifs", giving the default GIF search.
        buscarImagens()
    }

    fun buscarImagens() {
        // For example, pesquisa "one piece" with mudarGifis "stickers" gives
        // ".../v1/stickers/search?...&q=one+piece&limit=50", because URLEncoder turns the space
        // into '+'. limit=50 caps each result list at 50 items.
        if (pesquisa!!.isEmpty() || pesquisa == null) {
            Log.e("CERTO", pesquisa!!)
            url = "https://api.giphy.com/v1/$mudarGifis/search?api_key=YOUR_GIPHY_API_KEY&q=animes&limit=50"
        } else {
            url = "https://api.giphy.com/v1/$mudarGifis/search?api_key=YOUR_GIPHY_API_KEY&q=${URLEncoder.encode(pesquisa, "UTF-8")}&limit=50"
            Log.e("CERTO2", pesquisa!!)
        }

        val queue = MyApplication.getInstance()!!.requestQueue!!
        val jsonObjectRequest = JsonObjectRequest(Request.Method.GET, url, null,
            Response.Listener { response ->
                Log.e("LALALALA27", response.toString())
                Log.e("LALALALA27", response.length().toString())
                val dadosOffline = DadosOffline()
                // Each success overwrites the cached reply, so the offline fallback always holds
                // the latest successful search.
                dadosOffline.gravarFile("giphy", response.toString(), this)
                rodar(response.toString())
            },
            Response.ErrorListener { error ->
                Log.e("LALALALA26", error.toString())
                try {
                    Log.e("RESPONSES", "That didn't work!")
                    // On failure the last saved reply is shown again. If reading it throws, only
                    // the spinner is hidden and the grid keeps its current contents.
                    rodar(DadosOffline().lerFile("giphy", this))
                } catch (err: Exception) {
                    progresso!!.visibility = View.GONE
                }
            })

        // 10000 ms timeout with 1 retry. A backoff multiplier of 1 keeps the retry at the same
        // timeout.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(
            10000, 1, 1f
        )
        queue.add(jsonObjectRequest)
    }

    /**
     * Expects an object whose "data" array holds items with images.original.url, and collects
     * those URLs in order. Any JSONException stops the parse, and the grid and spinner are left as
     * they were.
     */
    fun rodar(dados: String) {
        try {
            val resposta = JSONObject(dados)
            val jsonArray = JSONArray(resposta.optString("data"))
            val size = jsonArray.length()
            // A new list on each call gives every adapter its own data, with no leftovers from the
            // previous search.
            listContents = ArrayList(size)
            for (i in 0 until size) {
                val item = jsonArray.getJSONObject(i)
                val images = item.optString("images")
                val jsonImages = JSONObject(images)
                val original = jsonImages.optString("original")
                val jsonOriginal = JSONObject(original)
                val gifUrl = jsonOriginal.optString("url")
                listContents!!.add(gifUrl)
            }
            val adapter = RecipeAdapterGiphy(this, listContents!!)
            myGridView!!.setAdapter(adapter)
            progresso!!.visibility = View.GONE
        } catch (err: JSONException) {
        }
    }

    /**
     * Holds the URLs parsed by the latest successful rodar call. It is null until then.
     */
    private var listContents: MutableList<String>? = null

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
