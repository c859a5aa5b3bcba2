/*
 * Shows the signed-in user's private conversations in a full-height bottom sheet and keeps that
 * list in step with the server. abrir inflates the sheet and reads the user's name, id and picture
 * from saved preferences. It also ties a socket event and swipe-to-refresh to pegarValorDados,
 * which fetches the conversations as a JSON array, saves the text to a file and hands it to rodar.
 * When the request fails, pegarValorDados replays the saved file instead. rodar turns the array
 * into OnlinesLista items and installs a new UsuariosAdapter, which binds each row, fetches
 * missing names or photos, opens the private chat and deletes conversations. abrir must run first
 * because it sets view, salvarDados, recyclerView and progresso, which the other methods
 * dereference with !!.
 */
package com.peltefen.multigameschat.adapitadores

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.StrictMode
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.nkzawa.emitter.Emitter
import com.github.nkzawa.socketio.client.IO
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.makeramen.roundedimageview.RoundedImageView
import com.peltefen.multigameschat.FundoImagem
import com.peltefen.multigameschat.MyApplication
import com.peltefen.multigameschat.OnlinesLista
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.main.DadosOffline
import com.peltefen.multigameschat.main.DetailActivity
import com.peltefen.multigameschat.main.WebViewPostGet
import com.peltefen.multigameschat.main.usuarios.UsuariosListaOline
import com.peltefen.multigameschat.mqtt.ChatPrivadoMqtt
import com.peltefen.multigameschat.mqtt.ChatPublicoMqtt
import com.peltefen.multigameschat.salvos.Pontos
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import io.github.rockerhieu.emojicon.EmojiconTextView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import java.net.URLEncoder

/**
 * Each instance holds the state of one opened sheet, so calling abrir again on the same instance
 * replaces the inflated view and the references taken from it.
 */
class ContatosMensagens {

    /**
     * The inflated sheet; pegarValorDados looks up the vermensa layout inside it on every
     * successful response, so it must not be null by then.
     */
    private var view: View? = null
    /**
     * nome, id and imagem are copied from the preferences in abrir; the adapter sends them when
     * marking a conversation, and id also forms the socket event name and is compared with
     * alertamensagens.
     */
    private var nome: String? = null
    private var id: String? = null
    private var imagem: String? = null
    /**
     * Rebuilt from scratch by every rodar call and passed to the adapter as its dataSet, so a
     * deletion through the adapter changes this same list.
     */
    var listContents: MutableList<OnlinesLista>? = null
    private var recyclerView: RecyclerView? = null
    private var progresso: ProgressBar? = null
    private var salvarDados: PreferenciasSalvarDados? = null
    private var mDigitando: TextView? = null
    private var fundoImagem: FundoImagem? = null
    /**
     * The context is cast to Activity for the inflater and for runOnUiThread, so any other kind of
     * context throws ClassCastException here.
     */
    fun abrir(context: Context) {
        /****************************************BottomSheetDialog***************************************/
        val openBottomSheetDialog = BottomSheetDialog(context)
        view = (context as Activity).layoutInflater.inflate(R.layout.activity_main2, null)
        val btnBucarOnline = view!!.findViewById<Button>(R.id.bucarOnline)
        btnBucarOnline.setOnClickListener {
            val intent = Intent(context, UsuariosListaOline::class.java)
            context.startActivity(intent)
            // Dismissing also runs the dismiss listener set below, which unregisters this sheet's
            // socket listener.
            openBottomSheetDialog.dismiss()
        }
        val btnChatpub = view!!.findViewById<Button>(R.id.chatpub)
        btnChatpub.setOnClickListener {
            val intent = Intent(context, ChatPublicoMqtt::class.java)
            context.startActivity(intent)
            openBottomSheetDialog.dismiss()
        }
        // Replaces the calling thread's policy with one that permits every operation, so disk or
        // network work on this thread is neither reported nor penalized from here on.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

//salva o nome do usuário pegado do login
        salvarDados = PreferenciasSalvarDados(context)
        // A key missing from dadosUsuario gives null, which enc later sends as the literal text
        // null.
        nome = salvarDados!!.dadosUsuario["nome"]
        id = salvarDados!!.dadosUsuario["id"]
        imagem = salvarDados!!.dadosUsuario["imagemperfil"]


        recyclerView = view!!.findViewById(R.id.recyclerView)


        progresso = view!!.findViewById(R.id.progresso2)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.reverseLayout = false
        layoutManager.stackFromEnd = false
        recyclerView!!.layoutManager = layoutManager

        // Socket privado: recarrega as conversas a cada notificação
        if (MyApplication.socketprivado == null) {
            // The socket lives in MyApplication and outlives this sheet; both branches end with a
            // connected socket, and only the first call creates it.
            MyApplication.socketprivado = IO.socket("http://chat-server.example:4456")
            if (!MyApplication.socketprivado!!.connected()) {
                MyApplication.socketprivado!!.connect()
            }
        } else {
            if (!MyApplication.socketprivado!!.connected()) {
                MyApplication.socketprivado!!.connect()
            }
        }
        // Every event named noti followed by the user's id triggers a complete reload through
        // pegarValorDados.
        val recarregar = Emitter.Listener { //NÃO RETIRAR ISSOO!!!!!!!!!
            pegarValorDados(
                context
            )
        }
        // With a null id the template yields the event name notinull.
        MyApplication.socketprivado!!.on("noti$id", recarregar)
        // Fechada a lista, este ouvinte sai do socket global (o do Notifi, no mesmo evento, fica)
        openBottomSheetDialog.setOnDismissListener { MyApplication.socketprivado!!.off("noti$id", recarregar) }

        val mSwipeRefreshLayout: SwipeRefreshLayout = view!!.findViewById(R.id.swipe)
        // The spinner is stopped by a fixed 4000 ms timer, not by the response, so it can
        // disappear before or after the new data is shown.
        mSwipeRefreshLayout.setOnRefreshListener {
            pegarValorDados(context)
            GlobalScope.launch {
                delay(4000)
                (context as Activity).runOnUiThread { mSwipeRefreshLayout.isRefreshing = false }
            }
        }

        fundoImagemView = view!!.findViewById(R.id.fundoImagem)
        /*****************************************FundoImagem*************************************/
        fundoImagem = FundoImagem(context)
        // When no background is saved, the default image is loaded and saved, so on the next
        // opening the else branch parses the saved text as a Uri instead.
        var fundoSalvo = fundoImagem!!.dadosUsuario["fundo"]
        if (fundoSalvo == null) {
            val img = "https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg"
            Glide.with(context as Activity).load(img).into(
                fundoImagemView!!
            )
            fundoImagem!!.salvarUsuarioPreferencia(img)
        } else {
            Glide.with(context as Activity).load(Uri.parse(fundoSalvo)).into(
                fundoImagemView!!
            )
        }
        // The first load starts before the sheet is shown; progresso stays visible until rodar
        // hides it.
        pegarValorDados(context)
        // With dragging off and the state fixed at expanded, the sheet closes only through cancel
        // actions such as back, never by swiping it down.
        openBottomSheetDialog.behavior.isDraggable = false
        openBottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        openBottomSheetDialog.setCancelable(true)
        openBottomSheetDialog.setContentView((view)!!)
        openBottomSheetDialog.show()
    }

    var fundoImagemView: ImageView? = null

    /**
     * Form-encodes a value as UTF-8; null becomes the text null through toString, and for example
     * "a b@c" becomes a+b%40c.
     */
    private fun enc(valor: String?): String = URLEncoder.encode(valor.toString(), "UTF-8")

    /**
     * Reads the id again from salvarDados rather than the id field, but both come from the same
     * preferences map.
     */
    fun pegarValorDados(context: Context) {

            val url = "http://chat-server.example:8080/dashboard/php/openfire/recuperarconversas.php?email=" + enc(salvarDados!!.dadosUsuario["id"])
            val queue = MyApplication.getInstance()!!.requestQueue!!
            val jsonObjectRequest = JsonArrayRequest(Request.Method.GET, url, null,
                Response.Listener { response ->
                    if (response.length()==0||response.toString()=="[]") {
                        view!!.findViewById<LinearLayout>(R.id.vermensa).visibility = View.VISIBLE
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.vermensa).visibility = View.GONE
                    }
                    Log.e("LALALALA27", response.toString())
                    Log.e("LALALALA27", response.length().toString())
                    // The raw text is written to the file conversas before rendering, so the error
                    // branch can replay the last successful list.
                    DadosOffline().gravarFile("conversas", response.toString(), context)
                    rodar(response.toString(), context)
                }, Response.ErrorListener { error ->
                    Log.e("LALALALA26", error.toString())

                    try {
                        Log.e("RESPONSES", "That didn't work!")
                        // Falls back to the saved copy; a missing file or unparsable text throws
                        // and is swallowed, leaving the list and the progress bar as they were.
                        rodar(DadosOffline().lerFile("conversas", context), context)
                    } catch (e: java.lang.Exception) {
                    }
                })
            // 10000 ms timeout with one retry and backoff multiplier 1: the timeout grows by
            // itself times the multiplier, so the retry waits 20000 ms.
            jsonObjectRequest.retryPolicy = DefaultRetryPolicy(
                10000,
                1,
                1f
            )
            queue.add(jsonObjectRequest)

    }

    fun rodar(dados: String, context: Context) {
        // Text that is not a JSON array throws JSONException here; on the offline path the
        // caller's catch absorbs it.
        val responseJa = JSONArray(dados)

        val len=responseJa.length()
        Log.e("EMAIL2",len.toString())
        // A new list on each call, sized to the array, so the previous adapter keeps its own list
        // instead of seeing this one fill up.
        listContents = ArrayList(len)
        if (len > 0) {

            // The len > 0 guard keeps the do-while from reading index 0 of an empty array.
            var ja = 0
            do {
                val rootObject = responseJa.getJSONObject(ja)
                try {
                    val lista = OnlinesLista()
                    // optString returns an empty string for a missing key, so none of these fields
                    // is set to null here.
                    lista.id=(rootObject.optString("id"))
                    lista.usuario=(rootObject.optString("nome"))
                    lista.imagemPerfil=(rootObject.optString("foto"))
                    lista.email=(rootObject.optString("email"))
                    lista.tempo2=(rootObject.optString("tempo"))
                    // The server's visualizado value goes into online and its imagem value into
                    // pontos; the adapter reads them back under those names.
                    lista.online=(rootObject.optString("visualizado"))
                    lista.pontos=(rootObject.optString("imagem"))
                    lista.mensagemExtra=(rootObject.optString("ultimamensagem"))
                    lista.alertaMensagens=(rootObject.optString("alertamensagens"))
                    lista.nomeoutro=(rootObject.optString("nomeoutro"))
                    lista.imagemoutro=(rootObject.optString("imagemoutro"))
                    listContents!!.add(lista)

                } catch (e: Exception) {
                    // A failure while copying one conversation is logged and that item is skipped;
                    // the loop goes on with the next index.
                    Log.e("CERTO", e.toString())
                }
                ja++
            } while (ja < len)
        }
        // Each reload installs a new adapter rather than updating the old one, then hides the
        // progress bar.
        val adapter = UsuariosAdapter(context, listContents!!)
        recyclerView!!.adapter = adapter
        progresso!!.visibility = View.GONE
    }

        /**
         * Inner class, so bindings can read the outer id, nome and imagem when marking a
         * conversation as seen.
         */
        inner class UsuariosAdapter(private val context: Context, private val dataSet: MutableList<OnlinesLista>) : RecyclerView.Adapter<UsuariosAdapter.ViewHolder>() {

            override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {

                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.online2, viewGroup, false)
                return ViewHolder(view)
            }

            override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

                val onlinesLista = dataSet[position]

                // Only the exact text Visualizado shows the seen icon; any other non-blank value
                // shows the unseen icon, and a blank value leaves both icons as they already were.
                if (!(onlinesLista.online == null || onlinesLista.online == "")) {
                    if (onlinesLista.online == "Visualizado") {
                        viewHolder.visualizado!!.visibility = View.VISIBLE
                        viewHolder.naovisualizado!!.visibility = View.GONE
                    } else {
                        viewHolder.visualizado!!.visibility = View.GONE
                        viewHolder.naovisualizado!!.visibility = View.VISIBLE
                    }
                }

                if (onlinesLista.mensagemExtra != null) {
                    // fromHtml strips markup, so a message made only of tags counts as empty and
                    // the text view is hidden.
                    if (Html.fromHtml(onlinesLista.mensagemExtra).toString() != "") {
                        viewHolder.online!!.visibility = View.VISIBLE
                        viewHolder.online!!.setTextSize(20f)
                        viewHolder.online!!.setText(
                            Html.fromHtml(onlinesLista.mensagemExtra)
                        )
                        viewHolder.online!!.setBackgroundColor(Color.WHITE)
                    } else {
                        viewHolder.online!!.visibility = View.GONE
                    }
                } else {
                    viewHolder.online!!.visibility = View.GONE
                }
                // pontos carries the server's imagem URL; when present the preview is loaded, with
                // gato1 shown if loading fails.
                if (onlinesLista.pontos == null || onlinesLista.pontos == "") //se for vazio
                {
                    viewHolder.imagemPreviewLayout!!.visibility = View.GONE
                } else {
                    if (Html.fromHtml(onlinesLista.mensagemExtra) != null) {

                        viewHolder.online!!.setText(
                            Html.fromHtml(onlinesLista.mensagemExtra)
                        )
                        viewHolder.online!!.setBackgroundColor(Color.WHITE)
                    }
                    viewHolder.imagemPreviewLayout!!.visibility = View.VISIBLE
                    Glide.with(context).load(onlinesLista.pontos).error(R.drawable.gato1).into(
                        viewHolder.imagemPreview
                    )
                }
                // The text null is what Android's optString returns for a JSON null, so it is
                // treated like a missing name and fetched from the profile service.
                if (onlinesLista.usuario != null && onlinesLista.usuario != "null") {
                    if (onlinesLista.id == null) {
                        viewHolder.nome!!.setText("Erro ID")
                    } else {
                        viewHolder.nome!!.setText(onlinesLista.usuario)
                    }
                } else {
                    val url = "http://chat-server.example:8080/dashboard/php/openfire/recuperarusuarioperfil.php?email=" + enc(onlinesLista.email)
                    val queue = MyApplication.getInstance()!!.requestQueue!!
                    queue.add(
                        JsonArrayRequest(Request.Method.GET, url, null, Response.Listener { response ->
                            try {
                                val rootObject = JSONArray(response.toString()).getJSONObject(0)
                                val nome = rootObject.optString("nome")
                                viewHolder.nome!!.setText(nome)
                                // Storing the fetched name in the item makes later bindings of
                                // this row take the first branch without another request.
                                onlinesLista.usuario=nome
                            } catch (e: JSONException) {
                            }
                        }, Response.ErrorListener { error ->
                            Log.e("LALALALA26", error.toString())
                        })
                    )
                }
                // A missing photo is fetched from the profile service and stored in the item, so
                // the next binding goes straight to the cached load in the else branch.
                if (onlinesLista.imagemPerfil == null || onlinesLista.imagemPerfil == "null") {
                    val url =
                        "http://chat-server.example:8080/dashboard/php/openfire/recuperarusuarioperfil.php?email=" +
                                enc(onlinesLista.email)
                    val queue = MyApplication.getInstance()!!.requestQueue!!
                    queue.add(
                        JsonArrayRequest(Request.Method.GET, url, null, Response.Listener { response ->
                            try {


                                // Only the first object of the profile response is read; an empty
                                // array throws JSONException, which the catch below ignores.
                                val rootObject = JSONArray(response.toString()).getJSONObject(0)
                                val nome = rootObject.optString("nome")
                                val foto = rootObject.optString("foto")
                                Log.e("LALALALA28", nome.toString())
                                Log.e("LALALALA30", foto.toString())
                                onlinesLista.imagemPerfil=(foto)
                                Glide.with(context).load(foto)
                                    .format(DecodeFormat.PREFER_ARGB_8888).into(
                                    viewHolder.perfilImagem!!
                                )

                            } catch (e: JSONException) {
                            }
                        }, Response.ErrorListener { error ->
                            Log.e("LALALALA26", error.toString())
                        })
                    )
                } else {
                    // Known photos are decoded at 100 by 100 with the source data cached on disk,
                    // and the perfil drawable is shown on error.
                    Glide.with(context).load(onlinesLista.imagemPerfil)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .format(DecodeFormat.PREFER_ARGB_8888).override(100, 100).error(
                        R.drawable.perfil
                    ).into(
                        viewHolder.perfilImagem!!
                    )
                }
                viewHolder.tempo!!.setText(onlinesLista.tempo2)
                // A blank alert or one equal to the user's own id gives the branco background, any
                // other value gives azul; the text colors are black in both cases.
                if (onlinesLista.alertaMensagens == null || onlinesLista.alertaMensagens == "" || onlinesLista.alertaMensagens == id) {
                    viewHolder.online!!.setTextColor(Color.BLACK)
                    viewHolder.tempo!!.setTextColor(Color.BLACK)
                    viewHolder.quadro!!.setBackgroundResource(R.drawable.branco)
                } else {
                    viewHolder.online!!.setTextColor(Color.BLACK)
                    viewHolder.tempo!!.setTextColor(Color.BLACK)
                    viewHolder.quadro!!.setBackgroundResource(R.drawable.azul)
                }
                // The tap starts the chat at once and fetches the other user's profile in
                // parallel; the response fills DetailActivity's statics and may mark the
                // conversation as seen.
                viewHolder.quadro!!.setOnClickListener {
                    val url =
                        "http://chat-server.example:8080/dashboard/php/openfire/recuperarusuarioperfil.php?email=" +
                                enc(onlinesLista.email)
                    val queue = MyApplication.getInstance()!!.requestQueue!!
                    queue.add(
                        JsonArrayRequest(Request.Method.GET, url, null, Response.Listener { response ->
                            try {
                                val rootObject = JSONArray(response.toString()).getJSONObject(0)
                                val nome1 = rootObject.optString("nome")
                                val foto1 = rootObject.optString("foto")
                                Log.e("LALALALA28", nome1.toString())
                                Log.e("LALALALA30", foto1.toString())
                                DetailActivity.imagemOutroUsuario=foto1
                                DetailActivity.nomeOutroUsuario=nome1
                                // Only when the alert differs from the user's own id is the
                                // conversation posted back with visualizado set and an empty
                                // alertamensagens, which renders it with branco on the next load.
                                if (onlinesLista.alertaMensagens!! != id) {
                                    var s = onlinesLista.mensagemExtra!!
                                    // Removes every occurrence of the two characters &' from the
                                    // last message before it is encoded.
                                    s = s.replace("&'", "")
                                    // Each value passes through enc, so a nome of Ana Paula is
                                    // sent as nome=Ana+Paula and a null value as the text null.
                                    val dados = "ultimamensagem=${enc(s)}&nome=${enc(nome)}&nomeoutro=${enc(nome1)}&imagemoutro=${enc(foto1)}&foto=${enc(imagem)}&imagem=${
                                        enc(onlinesLista.pontos)
                                    }&email=${enc(id)}&emailoutro=${
                                        enc(onlinesLista.email)
                                    }&visualizado=Visualizado" + "&tempo=" + "&alertamensagens="
                                    val modoPost = WebViewPostGet()
                                    modoPost.Post_Get(dados, "http://chat-server.example:8080/dashboard/php/openfire/conversas.php", context)
                                }
                            } catch (e: JSONException) {
                            }
                        }, Response.ErrorListener { error ->
                            Log.e("LALALALA26", error.toString())
                        })
                    )
                    // Set before startActivity because the chat screen is given the other user's
                    // email through this static instead of the intent.
                    ChatPrivadoMqtt.idPrivado=(onlinesLista.email)
                    val intent = Intent(context, ChatPrivadoMqtt::class.java)
                    context.startActivity(intent)
                }


                    // The trash icon is shown on every row; the dialog cannot be closed without
                    // choosing one of its two buttons.
                    viewHolder.lixeira.visibility = View.VISIBLE
                    viewHolder.lixeira
                        .setOnClickListener {
                        AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK)
                            .setTitle(context.getString(R.string.alerta2))
                            .setMessage(context.getString(R.string.remover))
                            .setCancelable(false)
                            .setPositiveButton(
                                context.getString(R.string.sim)
                            ) { dialog, which ->
                                try {
                                    // Removes the entry at the position this row was bound with
                                    // from the shared list; an exception during the removal is
                                    // ignored and the success toast still appears.
                                    notifyDataSetChanged();
                                    dataSet.removeAt(position);
                                } catch (ignored: Exception) {
                                }
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.com_sucesso),
                                    Toast.LENGTH_LONG
                                ).show()
                                // The server deletion is a GET issued by loading the URL in a
                                // WebView that is not attached to any layout.
                                val webView = WebView(context)
                                webView.loadUrl("http://chat-server.example:8080/dashboard/php/openfire/deletarconversa.php?id=" + enc(onlinesLista.id))
                            }
                            .setNeutralButton(
                                context.getString(R.string.cancelar)
                            ) { dialog, which ->
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.cancelado),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            .create().show()
                    }




            }

            /**
             * Counts the shared list, so removals made through the trash button are reflected
             * here.
             */
            override fun getItemCount(): Int {
                return dataSet.size
            }

            /**
             * Inner class so its init can pass the adapter's context to Pontos; every view
             * reference is resolved once, when the holder is created.
             */
            inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
                var visualizado: ImageView? = null
                var naovisualizado: ImageView? = null
                var tempo: TextView? = null
                var online: EmojiconTextView? = null
                var mudarCor: LinearLayout? = null
                var nome: EmojiconTextView? = null
                var perfilImagem : RoundedImageView? = null
                var imagemPreviewLayout: RelativeLayout? = null
                var quadro: RelativeLayout? = null
                lateinit var imagemPreview: ImageView
                private var pontos: Pontos
                lateinit var lixeira : ImageView


                init {
                    visualizado = v.findViewById(R.id.visualizado)
                    naovisualizado = v.findViewById(R.id.naovisualizado)
                    tempo = v.findViewById(R.id.tempo)
                    online = v.findViewById(R.id.online)
                    nome = v.findViewById(R.id.nome)
                    perfilImagem = v.findViewById(R.id.perfilImagem)
                    imagemPreviewLayout = v.findViewById(R.id.imagemPreviewLayout)
                    quadro = v.findViewById(R.id.quadro2)
                    imagemPreview = v.findViewById(R.id.fullWeb)
                    pontos = Pontos(context)
                    lixeira = v.findViewById(R.id.lixeira)
                }
            }
        }


}
