/*
 * Shows a store screen: product entries are fetched from a server as a JSON array, filtered live
 * by a search box, and each can be translated, viewed as an image or requested for purchase by
 * email. onCreate wires up the list and the search watcher, then carregarSonoffs sends a GET
 * through the shared Volley queue. On success the body is saved offline under "loja" and passed to
 * rodar; on failure the saved copy is read back and passed to rodar instead. rodar parses the
 * array and installs a fresh SonoffsAdapter. Filtering never removes rows: each bind hides a row
 * whose text lacks the search text, and typing only asks the adapter to rebind.
 */
package com.peltefen.multigameschat.adapitadores

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.bumptech.glide.Glide
import com.peltefen.multigameschat.MyApplication
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.Variaveis
import com.peltefen.multigameschat.main.DadosOffline
import com.peltefen.multigameschat.todoapp.ui.main.ImagemVer

import java.net.URL
import java.net.URLEncoder
import java.util.Locale

import org.json.JSONArray

class LojaComprar : AppCompatActivity() {

    /**
     * Search box whose current text is read on every bind, so it must be found before any adapter
     * is set.
     */
    private var procurarSonoff: EditText? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Replaced by a new list on each rodar call; an adapter keeps the list it was built with.
     */
    private var listaMensagem: MutableList<ConfigReceber> = ArrayList()


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        //cria o menu
        menuInflater.inflate(R.menu.menucompra, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        //trata o item do menu
        return when (item.itemId) {
            R.id.sugestao -> {
                // The sound player is released in its own completion listener once playback ends.
                var mp: MediaPlayer? = MediaPlayer.create(this, R.raw.double_pop2)
                mp!!.start()
                mp!!.setOnCompletionListener { mp!!.release();mp = null }
                // Only the positive button acts, opening an email compose intent with a fixed
                // subject; cancel just closes the dialog.
                var alerta = AlertDialog.Builder(
                    this,
                    android.R.style.Theme_Material_Dialog_Alert
                )
                    .setTitle(getString(R.string.alerta2))
                    .setMessage(getString(R.string.sugerir2))
                    .setCancelable(true)
                    .setNegativeButton(getString(R.string.cancelar)) { dialog, which -> }
                    .setPositiveButton(getString(R.string.sugerir)) { dialog, which ->
                        val i = Intent(
                            Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto", "help@mail.example", null)
                        )
                        i.putExtra(Intent.EXTRA_SUBJECT, "Sugestão")
                        startActivity(i)
                    }

                alerta.create().show()
                true
            }
            else -> super.onOptionsItemSelected(item)

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_comprar)

        recyclerView = findViewById(R.id.recyclerView)
        procurarSonoff = findViewById(R.id.procurarSonoff)

        //Action bar shows the balance
        val toolbar = getSupportActionBar()
        // The title shows the balance kept in Variaveis.saldoP; the forced non-null call requires
        // the theme to provide an action bar.
        toolbar!!.setTitle(Variaveis.saldoP)

        val layoutManager = LinearLayoutManager(this)
        // Normal top-to-bottom order, with the first item at the top of the list.
        layoutManager.reverseLayout = false
        layoutManager.stackFromEnd = false

        recyclerView!!.setLayoutManager(layoutManager)

        procurarSonoff!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                try {
                    // Rebinding every row re-applies the filter in onBindViewHolder; before rodar
                    // sets an adapter it is null, and the resulting exception is caught and
                    // ignored.
                    recyclerView!!.adapter!!.notifyDataSetChanged()
                } catch (e: Exception) {
                }

            }

            override fun afterTextChanged(editable: Editable) {}
        })
        // Starts the load; the list stays empty until the request or the saved copy answers.
        carregarSonoffs()

    }


    override fun onDestroy() {
        super.onDestroy()

    }
    fun carregarSonoffs() {

        // Instantiate the RequestQueue.
        val queue = MyApplication.getInstance()!!.requestQueue!!
        val url = "http://api.example:8080/dashboard/php/openfire/recuperotakucompras.php"

        // Request a json response from the provided URL.
        val jsonArrayRequest = JsonArrayRequest(
            Request.Method.GET, url, null,
            Response.Listener<JSONArray> { response ->
                Log.e("LALALALA27",response.toString())
                Log.e("LALALALA27",response.length().toString())
                try {

                    // The fresh response overwrites the offline copy before display, so the error
                    // path later shows the last successful list.
                    DadosOffline().gravarFile("loja", response.toString(), this)
                    rodar(response.toString())
                } catch (e: Exception) {
                }
            },
            Response.ErrorListener {
                Log.e("LALALALA26",it.toString())
                try {
                    Log.e("RESPONSES", "That didn't work!")
                    // Falls back to the stored copy; if reading or parsing it throws, no adapter
                    // is set.
                    rodar(DadosOffline().lerFile("loja", this))

                } catch (e: Exception) {
                }
            })
        //TAMBEM SETA O TEMPO DE ESPERA EM 10 SEGUNDOS
        jsonArrayRequest.setRetryPolicy(
            DefaultRetryPolicy(
                10000,
                1,
                1f
            )
        )

        // The policy above gives a 10000 ms timeout and one retry; with multiplier 1 the retry's
        // timeout grows to 20000 ms before the error listener runs.
        queue.add(jsonArrayRequest)

    }

    fun rodar(dados: String) {


        // JSONArray throws on text that is not a JSON array; both callers catch that.
        val jArray = JSONArray(dados)

        val linhas = jArray.length()
        // Presized to the element count; because the list is new, items from an earlier load are
        // dropped.
        listaMensagem = ArrayList(linhas)
        if (linhas > 0) {
            var i = 0
            while (i < linhas) {
                // An element that is not an object throws and is skipped, so the list can end up
                // shorter than linhas.
                try {


                    val conf = ConfigReceber()
                        // optString turns a missing key into an empty string instead of throwing;
                        // idproduto is not filled here.
                        conf.imagem = jArray.getJSONObject(i).optString("imagem")
                        conf.texto = jArray.getJSONObject(i).optString("texto")
                        conf.otacoins = jArray.getJSONObject(i).optString("otacoins")
                        Log.e("VER",conf.idproduto.toString())
                        listaMensagem.add(conf)

                } catch (e: Exception) {
                }
                i++
            }

        }


        // A new adapter is built per load and holds this exact list object.
        val adapter = SonoffsAdapter(listaMensagem)
        recyclerView!!.setAdapter(adapter)

    }


    /**
     * Binds each ConfigReceber to a compras row; being inner, it reads the search box and starts
     * activities through LojaComprar.
     */
    inner class SonoffsAdapter(private val dataset: List<ConfigReceber>) : RecyclerView.Adapter<SonoffsAdapter.ViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

            val v = LayoutInflater.from(parent.context).inflate(R.layout.compras, parent, false)
            return ViewHolder(v)

        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            val receber = dataset[position]

            // Case-insensitive substring test: with search "CAN" and texto "Caneca", "caneca"
            // contains "can" and the row shows; an empty search matches every row, and GONE rows
            // take no space.
            if (receber.texto!!.lowercase().contains(procurarSonoff!!.text.toString().lowercase())) {
                viewHolder.quadro.visibility = View.VISIBLE
            } else {
                viewHolder.quadro.visibility = View.GONE
            }
            viewHolder.traduzirTudo.visibility = View.VISIBLE
            // Translate button: loads a server page in an off-screen WebView and copies the text
            // of its first element with class "mensagem" into the row.
            viewHolder.traduzirTudo.setOnClickListener {
                var mp: MediaPlayer? = MediaPlayer.create( this@LojaComprar, R.raw.like)
                mp!!.start()
                mp!!.setOnCompletionListener { mp!!.release();mp = null }

                // Indeterminate spinner, dismissed 3 seconds after a script result, or at once on
                // API levels below KITKAT.
                val load = ProgressDialog(this@LojaComprar)
                load.setTitle(this@LojaComprar.getString(R.string.traduzindo))
                load.setMessage(this@LojaComprar.getString(R.string.espere))
                load.isIndeterminate = true
                load.show()
                val web = WebView(this@LojaComprar)
                web.webViewClient = object : WebViewClient() {
                    // Runs for each resource the page loads, so the script can run several times;
                    // every run that finds text other than the original replaces tempo2.
                    override fun onLoadResource(view: WebView?, url: String?) {
                        // Reads the translated text from the loaded page
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                            view!!.evaluateJavascript("document.getElementsByClassName(\"mensagem\")[0].innerText") { html ->
                                if (html.replace("\"", "") == Html.fromHtml(receber.texto).toString() || html.replace("\"", "") == "null") {
                                    Log.e("BODY2", html.toString())
                                } else {
                                    // Escaped \n sequences from the JSON result become <br> so
                                    // line breaks survive Html.fromHtml.
                                    viewHolder.tempo2.text = Html.fromHtml(html.replace("\\n", "<br>"))

                                    Log.e("BODY", html.toString())
                                }
                                // Each script result schedules its own delayed dismiss of the same
                                // dialog.
                                Handler().postDelayed({
                                    load.dismiss()
                                }, 3000)
                                Log.e("BODY3", html.toString())
                            }

                        } else {
                            load.dismiss()

                        }
                        super.onLoadResource(view, url)
                    }

                    override fun onPageFinished(view: WebView?, url: String?) {
                        Log.e("BODY4", url.toString())
                        super.onPageFinished(view, url)
                    }

                    override fun onReceivedError(
                        view: WebView?, request: WebResourceRequest?,
                        error: WebResourceError?
                    ) {
                        super.onReceivedError(view, request, error)
                    }
                }
                web.loadUrl("")
                //Enable Java Script
                val webViewSettings = web.settings
                webViewSettings.javaScriptEnabled = true
                webViewSettings.domStorageEnabled = true
                //Like pages that have been previously visited using the cache
                webViewSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                // Target language is the device locale's language code, for example "pt" or "en".
                val idiomaDispositivo =
                    Locale.getDefault().language
                // The text is URL-encoded as UTF-8, so "olá mundo" is sent as "ol%C3%A1+mundo" and
                // survives the query string.
                val endereco =
                    ("http://api.example:8080/dashboard/php/openfire/tradutor.php?mensagem="
                            + URLEncoder.encode(receber.texto.toString(), "UTF-8") + "&idioma=" + idiomaDispositivo)

                web.loadUrl(endereco)
                Log.e("BODY6", URL(endereco).toString())
            }
            // Colocando a imagem na view do produto
            Glide
                    .with( this@LojaComprar )
                  .load(receber.imagem)
                    .into(viewHolder.ligar)
            // Each bind resets the row to the original HTML text, which also clears a translation
            // left on a recycled holder.
            viewHolder.tempo2!!.text = Html.fromHtml(receber.texto)




            viewHolder.ligar!!.setOnClickListener{
                // ImagemVer reads the link from this static field, so it is set before the
                // activity starts.
                ImagemVer.linkImagem=receber.imagem
                startActivity(Intent(this@LojaComprar, ImagemVer::class.java))

            }


            viewHolder.comprar!!.setOnClickListener{
                var mp: MediaPlayer? = MediaPlayer.create( this@LojaComprar, R.raw.double_pop2)
                mp!!.start()
                mp!!.setOnCompletionListener { mp!!.release();mp = null }
                // The price is parsed as Int on each tap: with a balance of 50 and a price of 80
                // the "not enough" dialog shows, and with 80 or more the confirm dialog shows.
                if(Variaveis.myOtacoins!! < receber.otacoins!!.toInt()){
                    var alerta = AlertDialog.Builder(
                        this@LojaComprar,
                        android.R.style.Theme_Material_Dialog_Alert
                    )
                        .setTitle(this@LojaComprar.getString(R.string.alerta2))
                        .setMessage(this@LojaComprar.getString(R.string.naotems))
                        .setCancelable(true)
                        .setNegativeButton("OKAY") { dialog, which -> }

                    alerta.create().show()
                }else{

                    var alerta = AlertDialog.Builder(
                        this@LojaComprar,
                        android.R.style.Theme_Material_Dialog_Alert
                    )
                        .setTitle(this@LojaComprar.getString(R.string.alerta2))
                        .setMessage(this@LojaComprar.getString(R.string.fazerc))
                        .setCancelable(true)
                        .setNegativeButton(this@LojaComprar.getString(R.string.cancelar)) { dialog, which ->
                            Toast.makeText(this@LojaComprar, getString(R.string.cancelado), Toast.LENGTH_LONG).show()
                        }
                        .setPositiveButton(this@LojaComprar.getString(R.string.soliciarc)) { dialog, which ->
                            val i = Intent(
                                Intent.ACTION_SENDTO,
                                Uri.fromParts("mailto", "help@mail.example", null)
                            )
                            // The purchase is only requested by email; no balance is changed in
                            // this code.
                            i.putExtra(Intent.EXTRA_SUBJECT, "Solicitar a Compra")
                            startActivity(i)
                        }

                    alerta.create().show()


                }

            }



        }



        override fun getItemCount(): Int {
            // Counts hidden rows too, because filtering only changes visibility.
            return dataset.size
        }

        /**
         * Finds the row's views once per holder so later binds reuse them.
         */
        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

            val traduzirTudo: TextView = v.findViewById(R.id.traduzir)
            val quadro: LinearLayout= v.findViewById(R.id.quadro)
            val tempo2: TextView = v.findViewById(R.id.tempo2)
            val ligar: ImageView = v.findViewById(R.id.ligar)
            val comprar: ImageView = v.findViewById<View>(R.id.comprar) as ImageView

        }
    }
}
