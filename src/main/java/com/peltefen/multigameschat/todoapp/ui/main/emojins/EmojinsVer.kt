/*
 * Shows a searchable grid of emoji images fetched from a remote JSON list, with an ad banner and a
 * background image. onCreate wires the views and search controls, sets the background from the
 * saved preference, then calls buscarImagens. buscarImagens downloads the list with Volley. On
 * success it caches the raw JSON text in the file "emojim" through DadosOffline; on failure it
 * reads that cached copy back. Both paths hand the JSON text to rodar, which filters file names by
 * the shared pesquisa text and installs a new RecipeAdapterEmojin on the grid.
 */
package com.peltefen.multigameschat.todoapp.ui.main.emojins

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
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
import com.android.volley.toolbox.JsonArrayRequest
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
import java.util.Locale

class EmojinsVer : AppCompatActivity() {

    private lateinit var myGridView: GridView
    private lateinit var progresso: ProgressBar

    private lateinit var mAdView: AdView



    private lateinit var fundoImagem: FundoImagem
    private lateinit var fundoImagemView: ImageView

    private lateinit var pesquisar: FloatingActionButton
    private lateinit var editEmojicon: EmojiconEditText

    /**
     * Rebuilt from scratch on every rodar call, so it holds only the full image addresses whose
     * file names matched pesquisa at that time.
     */
    private lateinit var listContents :MutableList<String>
    private var jsonStr: String? = null
    /**
     * Case-insensitive substring filter; the empty string matches every name because contains("")
     * is true, so the initial load shows all images.
     */
    private var pesquisa = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emojins_ver)
        myGridView = findViewById(R.id.myGridView)

        progresso = findViewById(R.id.progresso)






        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)



        // Banner ADS
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        pesquisar= findViewById(R.id.pesquisar)
        editEmojicon= findViewById(R.id.editEmojicon)



        pesquisar.setOnClickListener {

            val inputManager = getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager

            // The keyboard is hidden before searching so the refreshed grid is not covered.
            inputManager.hideSoftInputFromWindow(
                editEmojicon.windowToken,
                0
            )
            pesquisa = editEmojicon.text.toString()

            buscarImagens()
        }

        editEmojicon.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {

                // A search runs only when the field becomes empty, which resets the filter and
                // reloads everything; typing text alone does not search until the button is
                // pressed.
                if (editEmojicon.text.isEmpty()) {
                    pesquisa = editEmojicon.text.toString()
                    buscarImagens()
                }

            }

            override fun afterTextChanged(s: Editable) {

            }
        })












        fundoImagem= FundoImagem(this)
        fundoImagemView= findViewById(R.id.fundoImagem)


        // A null value means no background has been saved yet. The default image is then loaded
        // and stored, so later launches take the else branch.
        var imagens=fundoImagem.dadosUsuario["fundo"]
        if (imagens==null){

            Glide.with(this)
                .load("https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg")
                .into(fundoImagemView);
            fundoImagem.salvarUsuarioPreferencia("https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg")

        }else{

            Glide.with(this)
                .load(Uri.parse(imagens))
                .into(fundoImagemView);

        }






        //Fim fundo de tela







        buscarImagens()
    }




    fun buscarImagens() {



        // The !! operators require the application instance and its request queue to exist;
        // otherwise a NullPointerException is thrown here.
        val queue = MyApplication.getInstance()!!.requestQueue!!
        val jsonArrayRequest = JsonArrayRequest(
            Request.Method.GET, "http://emojis.example/files/carregaremojins.json", null,
            Response.Listener { response ->
                Log.e("LALALALA27",response.toString())
                Log.e("LALALALA27",response.length().toString())
                // Caching before rendering gives the error listener a copy to fall back on the
                // next time the network fails.
                DadosOffline().gravarFile("emojim", response.toString(),this)
                rodar(response.toString())

            },
            {
                Log.e("LALALALA26",it.toString())
                try {
                    Log.e("RESPONSES", "That didn't work!")
                    // rodar already catches JSONException itself. Only other failures, such as a
                    // missing cache file, reach the catch, which hides the progress bar so it does
                    // not stay visible.
                    val dados= DadosOffline().lerFile("emojim",this)
                    rodar(dados)
                } catch (e: Exception) {
                    progresso.visibility = View.GONE
                }

            }
        )
        // A 10000 ms timeout with one retry and backoff multiplier 1.0 keeps the retry at 10 s
        // too, so the error listener can run after roughly 20 s.
        jsonArrayRequest.retryPolicy = DefaultRetryPolicy(10000,1, 1.0f)
        queue.add<JSONArray>(jsonArrayRequest)

    }



    fun rodar(dados:String){


        try {
            // Example: for ["smile.png","sad.png"] with pesquisa "SMI", both sides are lowercased,
            // so only "smile.png" contains "smi" and gets the base image address prefixed.
            val jsonArry= JSONArray(dados)
            val count: Int = jsonArry.length()
            listContents = ArrayList(count)
            // Guarding on count > 0 stops getString(0) from being called on an empty array. An
            // empty array gives an empty grid and still hides the progress bar.
            if (count > 0) {
                var i = 0
                while (true) {
                    if (jsonArry.getString(i).lowercase(Locale.getDefault())
                            .contains(pesquisa.lowercase(Locale.getDefault()))
                    ) {
                        listContents.add("http://emojis.example/files/emojins/" + jsonArry.getString(i))

                    }
                    i++
                    if (i >= count) {
                        break
                    }
                }
            }


            // A new adapter is created each time, which replaces the whole grid contents instead
            // of updating them.
            val adapter = RecipeAdapterEmojin(this, listContents)
            myGridView.adapter = adapter
            progresso.visibility=View.GONE

        } catch (e: JSONException) {
        }



    }



    override fun onUserInteraction() {
        Handler().postDelayed(Runnable {}, 2000)

        super.onUserInteraction()
    }

    override fun onBackPressed() {
        super.onBackPressed()

    }


}
