/*
 * Shows a grid of remote images that the user can filter by a typed substring, and lets the user
 * pick one. onCreate wires up the search button and the text watcher, sets the background image,
 * and calls buscarImagens. buscarImagens requests a JSON array of file names through the shared
 * Volley queue. A successful response is written to the offline cache under "fromapp" and passed
 * to rodar, while a failed request reads that cache instead. rodar turns each matching name into a
 * full image URL and hands the list to RecipeAdapterFromApp, whose image click passes the URL to
 * Notifi and finishes this activity.
 */
package com.peltefen.multigameschat.todoapp.ui.main.fromapp

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.GridView
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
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

class FromApp : AppCompatActivity() {
    private lateinit var  myGridView: GridView
        /**
         * Current filter text, written by both listeners and read by rodar only when a response is
         * parsed; starting empty means the first load keeps every name.
         */
        private var pesquisa: String = ""
        private lateinit var progresso: ProgressBar
        /**
         * Replaced by a new list on every successful parse, and that instance is what the adapter
         * receives.
         */
        private lateinit var listContents: MutableList<String>
        private lateinit var pesquisar: FloatingActionButton
        private lateinit var editEmojicon: EmojiconEditText
        private lateinit var mAdView: AdView
        private lateinit var fundoImagem:  FundoImagem
        private lateinit var fundoImagemView:  ImageView
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_emojins_ver)

            myGridView = findViewById(R.id.myGridView)
            progresso = findViewById(R.id.progresso)



            // Lifts all StrictMode thread restrictions for this thread, so disk or network work on
            // it raises no penalty.
            val policy: StrictMode.ThreadPolicy = StrictMode.ThreadPolicy.Builder()
                    .permitAll().build()
            StrictMode.setThreadPolicy(policy)
            mAdView =  findViewById(R.id.adView);
            val adRequest: AdRequest =  AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            pesquisar = findViewById(R.id.pesquisar)
            editEmojicon = findViewById(R.id.editEmojicon)
            // Hides the soft keyboard, then reloads the list using the typed text as the filter.
            pesquisar.setOnClickListener {
                val imm = (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                imm.hideSoftInputFromWindow(editEmojicon.windowToken, 0)

                  // The filter must be stored before buscarImagens, because rodar reads pesquisa
                  // when the response arrives, not when the request is made.
                  pesquisa= editEmojicon.text.toString()
                buscarImagens()
            }


        // Only the field becoming empty triggers a reload; typing any other text waits for the
        // search button.
        editEmojicon.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // clearing the search field reloads the full list
                if (editEmojicon.text.length == 0) {
                    pesquisa= editEmojicon.text.toString()
                    buscarImagens()
                }

            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {

            }
        })


            fundoImagem =   FundoImagem(this);


            fundoImagemView  = findViewById(R.id.fundoImagem)
            // The "fundo" entry of the saved user data holds the background image location; when
            // it is missing, the default image is shown and saved as the preference, so later
            // launches take the else branch.
            val foto  = fundoImagem.dadosUsuario["fundo"]
            if(foto==null) {
                Glide.with(this).load( "https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg").into(fundoImagemView)
                fundoImagem.salvarUsuarioPreferencia( "https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg");
            }else{
                Glide.with(this).load(Uri.parse(foto)).into(fundoImagemView)

            }

            // First load, with pesquisa still empty, so every returned name is listed.
            buscarImagens()
        }

        /**
         * Fetches the image list and renders it filtered by pesquisa. A new request is made on
         * every call, on the app's shared queue.
         */
        fun buscarImagens(){
            val imageUrl = "http://webserver.example:8080/dashboard/php/uploads/otaku_anime_ultimate_chat/imagemlista2"

            // Both !! assertions throw if the application instance or its request queue is null.
            val requestQueue = MyApplication.getInstance()!!.requestQueue!!
            val jsonArrayRequest = JsonArrayRequest(Request.Method.GET, imageUrl, null, { response ->
                Log.e("LALALALA27",response.toString())
                Log.e("LALALALA27",response.length().toString())

                // Every successful response overwrites the cached copy, so the error path shows
                // the most recent list that was received.
                val offline =  DadosOffline()
                offline.gravarFile("fromapp", response.toString(), this)

                rodar( response.toString())

            }
            ) { error ->
                Log.e("LALALALA26", error.toString())

                // fall back to the last cached list
                try {
                    Log.e("RESPONSES", "That didn't work!")
                    val offline =  DadosOffline()
                    // If nothing was cached or reading fails, no list appears and the progress bar
                    // is hidden.
                    rodar( offline.lerFile("fromapp", this))
                }catch ( e:Exception){
                    progresso.visibility = ProgressBar.GONE

                }



            }
            // Timeout of 10 000 ms with one retry; with Volley's default backoff multiplier of 1,
            // the retry waits 10 000 + 10 000 × 1 = 20 000 ms.
            val socketTimeout = 10000
            val policy = DefaultRetryPolicy(
                    socketTimeout,1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)


            jsonArrayRequest.retryPolicy = policy
            requestQueue.add(jsonArrayRequest)


        }

        /**
         * Parses dados as a JSON array of file names, keeps the names that contain pesquisa,
         * prefixes each with the public images URL, and installs a new adapter on the grid. For
         * example, ["Cat.gif","dog.png"] with pesquisa "CA" yields a single URL ending in Cat.gif.
         */
        fun rodar(dados: String){
            try {

                val lista = JSONArray(dados)
                val count = lista.length()
                listContents =
                        ArrayList(count)
                if (count > 0) {
                    for (a in 0 until count) {

                          // Case-insensitive substring match on the file name. An empty pesquisa
                          // matches every name.
                          if  (lista.getString(a).toLowerCase().contains(pesquisa.toLowerCase())){
                              listContents.add("http://webserver.example:8080/dashboard/php/uploads/otaku_anime_ultimate_chat/publicoImagens/" + lista.getString(a))
                          }
                    }
                }
                val adapter =
                        RecipeAdapterFromApp(this, listContents)
                myGridView.adapter = adapter
                // On JSONException the adapter is left unchanged and the progress bar is hidden
                // too.
                progresso.visibility = ProgressBar.GONE
            } catch (e: JSONException) {
                progresso.visibility = ProgressBar.GONE

            }
        }




        override fun onUserInteraction() {


            Handler().postDelayed(
                    {
                    }
                    , 2000
            )
            super.onUserInteraction()
        }

        override  fun onBackPressed()  {

            super.onBackPressed()
        }
    }
