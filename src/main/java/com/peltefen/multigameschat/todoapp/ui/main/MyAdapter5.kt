/*
 * Turns a list of ModelMensagem2 chat messages into rows of the modelmensagem layout and wires
 * each row's buttons. onCreateViewHolder inflates a row, ViewHolder looks up its child views once,
 * and onBindViewHolder reads the item at the given position and styles the name, avatar border,
 * message text, font, size and background. It then attaches click handlers for translation, the
 * profile dialog, reporting, deleting and blocking. These handlers keep the item and position from
 * bind time. They share state through static fields on ChatPublicoMqtt, ChatPrivadoMqtt,
 * DetailActivity and MainActivity4 and through the adapter's typeface field. Report, delete and
 * block cast dataSource to MutableList and remove from it, so the caller must pass a mutable list.
 */
package com.peltefen.multigameschat.todoapp.ui.main

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.text.Html
import android.text.InputFilter
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.makeramen.roundedimageview.RoundedImageView
import com.peltefen.multigameschat.MyApplication
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.adapitadores.PerfilDialogo
import com.peltefen.multigameschat.main.DetailActivity
import com.peltefen.multigameschat.main.WebViewPostGet
import com.peltefen.multigameschat.mqtt.ChatPrivadoMqtt
import com.peltefen.multigameschat.mqtt.ChatPublicoMqtt
import com.peltefen.multigameschat.salvos.Admin
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.todoapp.ui.main.tab4.MainActivity4

import io.github.rockerhieu.emojicon.EmojiconTextView

import java.nio.charset.Charset
import java.util.Locale

import org.json.JSONObject

/**
 * context serves resource lookups, dialogs, sounds, WebViews and activity starts. dataSource is
 * read by position on every bind, and the removal actions below shrink it in place.
 */
internal class MyAdapter5(private val context: Context, private val dataSource: List<ModelMensagem2>) : RecyclerView.Adapter<MyAdapter5.ViewHolder>() {

    /**
     * Shared by all rows. A bind whose message names a font in reserva loads that font into this
     * field and then applies it, so the field always holds the most recently loaded font.
     */
    var typeface: Typeface? = null

    /**
     * Follows the list directly, so a removeAt in one of the handlers lowers the count.
     */
    override fun getItemCount( ): Int {
        return dataSource.size
    }



    /**
     * attachToRoot is false because RecyclerView attaches the row itself; parent is still passed
     * so the layout params from the XML are kept.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.modelmensagem,parent,false))


    }
    /**
     * Caches every child view once per inflated row, so rebinding a recycled row only changes
     * content. Each id must exist in modelmensagem; relativo comes from the id reativo and admin2
     * from the id admin.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val denunciar: ImageButton
        val ajustar: TextView
        val fundoWhats: LinearLayout
        val bloco1Nome: LinearLayout
        val linearFoto: LinearLayout
        val traduzir: TextView
        val adView2: AdView
        val relativo: RelativeLayout
        val textoLinha: LinearLayout
        val pontos: TextView
        val mensagem: EmojiconTextView
        val nome: EmojiconTextView
        val mensagemfundoCor: RelativeLayout
        val layoutCompart2: RelativeLayout
        val mensagemIcompart: EmojiconTextView
        val fullWeb2: WebView
        val fullWeb3: WebView
        val fullscreen: ImageView
        val linhaImagem: ImageView
        val layouttext: LinearLayout
        val tempo: TextView
        val curtida: ImageView
        val deletar: ImageButton
        val linear: LinearLayout
        val imagemperfil: RoundedImageView
        val compartilharBotao:FloatingActionButton
        val admin2: TextView
        init {

        denunciar =view.findViewById(R.id.denunciar)
        ajustar =view.findViewById(R.id.ajustar)
        fundoWhats =view.findViewById(R.id.fundoWhats)
         bloco1Nome =view.findViewById(R.id.bloco1Nome)
        linearFoto =view.findViewById(R.id.linearFoto)
        traduzir =view.findViewById(R.id.traduzir)
        adView2 =view.findViewById(R.id.adView)
        relativo=view.findViewById(R.id.reativo)
        textoLinha =view.findViewById(R.id.textoLinha)
        pontos =view.findViewById(R.id.pontos)
        mensagem =view.findViewById(R.id.mensagem)
        nome =view.findViewById(R.id.nome)
        mensagemfundoCor =view.findViewById(R.id.mensagemfundoCor)
        layoutCompart2 =view.findViewById(R.id.layoutCompart2)
        mensagemIcompart =view.findViewById(R.id.mensagemIcompart)
        fullWeb2 =view.findViewById(R.id.fullWeb2)
        fullWeb3=view.findViewById(R.id.fullWeb3)
        fullscreen =view.findViewById(R.id.fullscreen)
        linhaImagem =view.findViewById(R.id.linhaImagem)
        layouttext =view.findViewById(R.id.layouttext)
        tempo =view.findViewById(R.id.tempo)
        curtida =view.findViewById(R.id.curtida)
        deletar =view.findViewById(R.id.deletar)
        linear =view.findViewById(R.id.linear)
        imagemperfil =view.findViewById(R.id.imagemperfil)
        compartilharBotao =view.findViewById(R.id.compartilharBotao)
        admin2 =view.findViewById(R.id.admin)
        }


        }

    /**
     * Rows are recycled, so every view this method changes in one branch needs to be set again on
     * the other paths. The visibility and colour resets below exist for that reason.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

       val person: ModelMensagem2





        person=dataSource.get(position)

        // A null or empty name shows the literal "OTAKU".
        if(person.nome!=null&&!person.nome.equals("")) {

            holder.nome.text = person.nome

        }else {

            holder.nome.text = "OTAKU"

        }

        // Messages whose email equals this fixed value get a round green border (corner radius
        // 80). All others get a white border with radius 10, and both use width 5.
        if(person.email.equals("b32f9d9a887af327")){

            holder.imagemperfil.setBorderWidth(5.0f);
            holder.imagemperfil.setCornerRadius(80.0f);
            holder.imagemperfil.setBorderColor(Color.GREEN);

        }else{

            holder.imagemperfil.setBorderWidth(5.0f);
            holder.imagemperfil.setCornerRadius(10.0f);
            holder.imagemperfil.setBorderColor(Color.WHITE);

        }










        // These resets run on every bind: the points label and the share layout are always hidden,
        // and the bubble background is reapplied.
        holder.tempo.text =person.datas
        holder.pontos.visibility=View.GONE
        holder.layoutCompart2.visibility=View.GONE
        holder.fundoWhats.setBackgroundResource(R.drawable.background_tab);



        // The text row is shown only when the HTML-parsed message is neither empty nor the literal
        // text "null". For example, a stored "null" parses to "null" and the row is hidden in the
        // else branch.
        if (Html.fromHtml(person.mensagem) != null && !Html.fromHtml(person.mensagem).toString().equals("") && !Html.fromHtml(person.mensagem).toString().equals("null")) {




            // Turn the transport placeholders back into an apostrophe and an ampersand
            person.mensagem=person.mensagem!!.replace("3d6","'")
            // The replacement writes back into the model object, so later binds and the report
            // payload see the restored characters.
            person.mensagem=person.mensagem!!.replace("PP258GG","&")


            holder.textoLinha.visibility=View.VISIBLE


            // Translation plays a sound and shows a progress dialog. It then loads a page in an
            // offscreen WebView with the message's plain text and the device language, and
            // replaces the shown text with what the page renders.
            holder.traduzir.setOnClickListener {


                // The player releases itself when the sound completes, so each tap creates and
                // frees its own MediaPlayer.
                var mp: MediaPlayer? = MediaPlayer.create(context, R.raw.like)
                mp!!.start()
                mp!!.setOnCompletionListener {
                    mp!!.release()
                    mp = null
                }



                // Indeterminate, with no cancel handling here. It closes 3 seconds after a
                // resource load on API 19 and later, or at once on older versions.
                val traduzindo = ProgressDialog(context)
                traduzindo.setTitle(context.getString(R.string.traduzindo))
                traduzindo.setMessage(context.getString(R.string.espere))
                traduzindo.isIndeterminate = true
                traduzindo.show()

                // Hidden WebView loads the translation page; the translated text is read back from its DOM
                val web = WebView(context)
                web.setWebChromeClient(WebChromeClient())
                web.setWebViewClient(object : WebViewClient() {

                    // onLoadResource fires once for every resource the page requests, so the
                    // script runs and a dismiss is scheduled several times per page.
                    override fun onLoadResource(view: WebView?, url: String?) {


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                            // evaluateJavascript returns the value JSON-encoded, so quotes are
                            // stripped. For example, "\"Hola\"" becomes Hola, and a missing
                            // element returns null, which is filtered out. The shown text changes
                            // only when the result differs from the original plain text.
                            view!!.evaluateJavascript("document.getElementsByClassName(\"mensagem\")[0].innerText") { s ->

                                if (!s.replace("\"", "").equals(Html.fromHtml(person.mensagem).toString()) && !s.replace("\"", "").equals("null")) {
                                    holder.mensagem.text = s.replace("\"", "")
                                    Log.e("BODY", "" + s.toString())
                                }


                            // Created inside the evaluateJavascript callback, which runs on the UI
                            // thread, so the delayed dismiss is posted to the main looper.
                            val handler = Handler()



                                    handler.postDelayed({

                                        traduzindo.dismiss()



                                    }, 3000)



                            }
                        } else {
                            traduzindo.dismiss()
                        }


                        super.onLoadResource(view, url)
                    }

                })

                val webSettings = web.settings
                // JavaScript must be enabled for the evaluateJavascript read above to return page
                // content.
                webSettings.setJavaScriptEnabled(true)
                webSettings.setMinimumFontSize(12)
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
                webSettings.setDomStorageEnabled(true)
                webSettings.setPluginState(WebSettings.PluginState.ON)
                webSettings.setSavePassword(true)
                webSettings.setAppCacheEnabled(true)
                webSettings.setAppCachePath(context.getCacheDir().getPath())
                webSettings.setSaveFormData(true)
                webSettings.setDatabaseEnabled(true)
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
                webSettings.setUseWideViewPort(true)
                webSettings.setDefaultTextEncodingName("utf-8")
                // LOAD_CACHE_ELSE_NETWORK lets a repeated message and language pair be answered
                // from cache without a new request.
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

                // A bare language code such as "pt" or "en", sent as the idioma parameter.
                val idioma = Locale.getDefault().getLanguage();


                // The query carries the HTML-parsed plain text passed through codificar, plus the
                // language code from above.
                web.loadUrl("http://webserver.example:8080/dashboard/php/openfire/tradutor.php?mensagem=" + codificar(Html.fromHtml(person.mensagem)) + "&idioma=" + idioma)


            }


















            // The length test counts the raw stored string, including any HTML markup, so a short
            // visible text with much markup can still take this branch. The length filters limit
            // how many characters the TextView keeps when text is set, and the second setText
            // replaces the first.
            if (person.mensagem.toString().length > 400) {

                holder.mensagem.filters = arrayOf(InputFilter.LengthFilter(400))
                holder.mensagem.text = Html.fromHtml(person.mensagem)

                holder.mensagem.filters = arrayOf(InputFilter.LengthFilter(403))
                holder.mensagem.text = Html.fromHtml(person.mensagem +"...")


                // reserva is treated as an asset font path. If loading fails, the model is
                // rewritten to font/arial.ttf and that font is loaded instead.
                if(person.reserva!=null&&person.reserva!=""){

                    try{

                        typeface = Typeface.createFromAsset(context.assets,person.reserva)

                    }catch (e: java.lang.Exception){

                        person.reserva="font/arial.ttf"



                        typeface = Typeface.createFromAsset(context.assets,person.reserva)



                    }



                    holder.mensagem.typeface=typeface

                    // Size is chosen by font. brasileirinha in reserva gives 40, beach in
                    // fontemensagem gives 30, and anything else gives 20.
                    if(person.reserva=="font/brasileirinha.ttf"){

                        holder.mensagem.textSize=40.0f


                    }else if(person.fontemensagem=="font/beach.ttf"){

                        holder.mensagem.textSize=30.0f


                    }else{

                        holder.mensagem.textSize=20.0f


                    }


                }










                // A shadow in a transparent colour draws nothing, whatever the radius of 20.
                holder.mensagem.setShadowLayer(20f, 0f, 0f, Color.TRANSPARENT);



            } else {



                // Short messages are shown whole. Unlike the long branch, the font block below
                // also skips a reserva of "null".
                holder.mensagem.text = Html.fromHtml(person.mensagem)


                if(person.reserva!=null&&person.reserva!=""&&person.reserva!="null"){

                    try{

                        typeface = Typeface.createFromAsset(context.assets,person.reserva)

                    }catch (e: java.lang.Exception){

                        person.reserva="font/arial.ttf"



                        typeface = Typeface.createFromAsset(context.assets,person.reserva)



                    }



                    holder.mensagem.typeface=typeface

                    // This uses the same size rule as the long branch: brasileirinha 40,
                    // fontemensagem beach 30, otherwise 20.
                    if(person.reserva=="font/brasileirinha.ttf"){

                        holder.mensagem.textSize=40.0f


                    }else if(person.fontemensagem=="font/beach.ttf"){

                        holder.mensagem.textSize=30.0f


                    }else{

                        holder.mensagem.textSize=20.0f


                    }


                }





                holder.mensagem.setShadowLayer(20f, 0f, 0f, Color.TRANSPARENT);
            }


        } else {
            holder.textoLinha.visibility = View.GONE
        }
















        // corfundo must be in a format Color.parseColor accepts, such as "#FF0000". Null, empty or
        // "null" values fall back to white.
        if (person.corfundo != null && person.corfundo != "" && person.corfundo != "null") {




            Log.e("GIMAGE",person.corfundo.toString())


            holder.mensagemfundoCor.setBackgroundColor(Color.parseColor(person.corfundo))



        } else {

            holder.mensagemfundoCor.setBackgroundColor(Color.parseColor("#FFFFFF"))

        }



        // The share button and the like icon are hidden on every bind, and the translate label's
        // horizontal scale is reset to 1.
        holder.compartilharBotao.setVisibility(View.GONE)


        holder.curtida.setVisibility(View.GONE)







        holder.traduzir.setScaleX(1f)













        // Glide loads the avatar scaled to 100x100 with a loading placeholder. Any exception
        // thrown while starting the load is caught and ignored, so the bind still finishes.
        try {
            Glide.with(context)
                    .load(person.foto)
                    .placeholder(R.drawable.loading)
                    .override(100, 100)
                    .into(holder.imagemperfil)
        }catch (e:Exception){}



        // An avatar tap plays a sound. An email that is non-empty and not "null" leads either to a
        // "my profile" toast, when it equals ChatPublicoMqtt.email, or to a three-choice dialog.
        // Otherwise DetailActivity.idOutroUsuario is cleared.
        holder.imagemperfil.setOnClickListener {
            var mp: MediaPlayer? = MediaPlayer.create(context, R.raw.double_pop2)
            mp!!.start()
            mp!!.setOnCompletionListener {
                mp!!.release()
                mp = null
            }
            if (person.email!!.length > 0&&person.email!="null") {

                if(person.email!!.equals(ChatPublicoMqtt.email)){
                    Toast.makeText(context,context.getString(R.string.meu_perfil), Toast.LENGTH_SHORT).show()
                }else{

                    val i = Intent(context, PerfilDialogo::class.java)
                    i.putExtra("foto", person.foto)
                    i.putExtra("email", person.email)
                    i.putExtra("nome", person.nome)
                    i.putExtra("activities", "chatpublico")


                    AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK)
                            .setTitle(context.getString(R.string.alerta2))
                            .setMessage(context.getString(R.string.aviso2))
                            .setCancelable(true)

                            .setNegativeButton(context.getString(R.string.chat_privado)) {

                                // The static idPrivado is set before the activity starts, so
                                // ChatPrivadoMqtt can read whom to chat with.
                                dialog, id ->


                                ChatPrivadoMqtt.idPrivado = person.email

                                context.startActivity(Intent(context, ChatPrivadoMqtt::class.java)) }

                            .setNeutralButton(context.resources.getString(R.string.adda)+" "+context.getString(R.string.amigos)) { dialog, id ->


                                val  usuario = PreferenciasSalvarDados(context).dadosUsuario
                                // The add-friend form sends this user's stored id as email and the
                                // other person's emaildestinatario as emailoutro. The toast
                                // appears right after the call, without waiting for a reply.
                                val meuId = usuario["id"]


                                var dados = "nome=" + person.nome + "&foto=" + person.foto + "&email=" + meuId

                                dados += "&emailoutro=" + person.emaildestinatario

                                WebViewPostGet().Post_Get(dados, "http://webserver.example:8080/dashboard/php/openfire/addamigos.php", context)


                                Toast.makeText(context,context.getString(R.string.adicionado3), Toast.LENGTH_LONG).show()




                            }
                            .setPositiveButton(context.getString(R.string.myperfil)) { dialog, id ->

                                DetailActivity.idOutroUsuario = person.email
                                // DetailActivity.idOutroUsuario is set first. REORDER_TO_FRONT
                                // brings an existing DetailActivity forward instead of stacking a
                                // new one.
                                val intent = Intent(context,DetailActivity::class.java)
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                context.startActivity(intent)

                            }
                            .create()
                            .show()


                }

            } else {

                DetailActivity.idOutroUsuario =null

            }
        }





            // The report button is hidden on the current user's own messages and shown on all
            // others.
            if (person.email.equals(MainActivity4.myEmail)) {

                holder.denunciar.visibility = View.GONE
            }else{

                holder.denunciar.visibility = View.VISIBLE
            }






        // After confirmation, a report emits a "notificar" event with notifyJson over the private
        // socket and posts the denuncia form. It then drops the row from the local list at its
        // bind-time position.
        holder.denunciar.setOnClickListener(View.OnClickListener {


            AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK).setTitle(context.getString(R.string.alerta2)).setMessage("((( "+person.nome+" )))\n"+context.getString(R.string.denuncia22)).setCancelable(false).setNegativeButton(context.getString(R.string.cancelar)) {
                    dialog, id -> Toast.makeText(context, context.getString(R.string.cancelado),Toast.LENGTH_LONG).show()


            }
                    .setPositiveButton(context.getString(R.string.denunciar)) { dialog, id ->

                        val reportJson = JSONObject()


                        reportJson.put("email", person.email!!)
                        reportJson.put("nome", person.nome!!)
                        reportJson.put("imagem",person.foto!!)
                        reportJson.put("mensagem", person.mensagem + person.imagem + person.video)


                        val notifyJson = JSONObject()

                        notifyJson.put("nome",  person.nome)
                        notifyJson.put("mensagem",  "Comentario id: " + person.id + person.mensagem)
                        notifyJson.put("imagem",  person.foto)
                        notifyJson.put("email",  MainActivity4.myEmail)

                        MyApplication.socketprivado!!.emit("notificar", notifyJson.toString(), "b32f9d9a887af327")


                        // The message is Base64-encoded with the DEFAULT flag, which wraps lines
                        // every 76 characters, and then passed through codificar.
                        val bytes = person.mensagem!!.toByteArray(Charset.defaultCharset())
                        val body = Base64.encodeToString(bytes, Base64.DEFAULT)
                        val  usuario = PreferenciasSalvarDados(context).dadosUsuario
                        val meuId = usuario["id"]


                        // This link carries the message id. It is sent as deletarlink so the
                        // receiving side has a way to delete the message.
                        val urldelete = "http://webserver.example:8080/dashboard/php/openfire/deletarMensagemprivada.php?id=" + person.id


                      // Each value is passed through codificar before being joined as key=value
                      // pairs. The reporter is identified by the stored user id, sent as
                      // denucianteid.
                      val myData = "email=" + codificar(person.email) + "&nome=" + codificar(person.nome) + "&imagem=" + codificar(person.imagem) + "&mensagem=" + codificar(body) + "&foto=" + codificar(person.foto) + "&video=" + codificar(person.video) + "&deletarlink=" + codificar(urldelete) + "&musica=" + codificar(person.audio) + "&denucianteid=" + codificar(meuId)



                        Log.e("VERIFICAR", "http://webserver.example:8080/dashboard/php/openfire/denuncia.php?" + myData)


            WebViewPostGet().Post_Get(myData, "http://webserver.example:8080/dashboard/php/openfire/denuncia.php", context)


                        Toast.makeText(context, context.getString(R.string.denunciaenviada),Toast.LENGTH_LONG).show()

                        Toast.makeText(context, context.getString(R.string.denunciaenviada),Toast.LENGTH_LONG).show()



                        notifyDataSetChanged();





                        (dataSource as MutableList<ModelMensagem2>).removeAt(position)





                    }
                    .create()
                    .show()








        })






        // The first branch runs when the message belongs to someone else and the current user is
        // not the fixed account: the row is removed locally at once, with no dialog. Own messages,
        // or any message when the current user is the fixed account, get a yes, no or block
        // dialog.
        holder.deletar.setOnClickListener(View.OnClickListener {


            if(!person.email.equals(MainActivity4.myEmail)&&!MainActivity4.myEmail.equals("b32f9d9a887af327") ){

                Toast.makeText(context, context.getString(R.string.com_sucesso),Toast.LENGTH_LONG).show()



                notifyDataSetChanged();





                (dataSource as MutableList<ModelMensagem2>).removeAt(position)








            }else{





                AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK).setTitle(context.getString(R.string.apagar_mensagem)).setMessage(context.getString(R.string.metade_apagar) + context.getString(R.string.metade_apagar2)).setCancelable(false).setNegativeButton(context.getString(R.string.nao)) {
                        dialog, id -> Toast.makeText(context, context.getString(R.string.cancelado),Toast.LENGTH_LONG).show()


                }
                        .setPositiveButton(context.getString(R.string.sim)) { dialog, id ->
                            Toast.makeText(context, context.getString(R.string.com_sucesso),Toast.LENGTH_LONG).show()


                            // Confirming removes the row from the local list at the position
                            // captured at bind time.
                            notifyDataSetChanged();





                            (dataSource as MutableList<ModelMensagem2>).removeAt(position)
                            Log.e("DATA","" + dataSource)


                        }
                        .setNeutralButton(context.getText(R.string.bloquear)) { dialog, id ->


                            val  dadosAdmin = Admin(context).dadosUsuario


                            val admin = dadosAdmin["admin"]




                            // Only the fixed account may block, and it cannot block itself; that
                            // case shows "ERROR". Any other user gets the adminblock toast.
                            if(MainActivity4.myEmail.equals("b32f9d9a887af327")) {




                                if(person.email.equals("b32f9d9a887af327")){

                                    Toast.makeText(context,"ERROR", Toast.LENGTH_LONG).show()

                                }else{




                                    AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK).setTitle(context.getString(R.string.alerta2)).setMessage(context.getString(R.string.avisoblock)).setCancelable(false).setNegativeButton(context.getString(R.string.nao)) {
                                            dialog, id -> Toast.makeText(context, context.getString(R.string.cancelado),Toast.LENGTH_LONG).show()


                                    }.setPositiveButton(context.getString(R.string.bloquear)) { dialog, id ->





                                        Toast.makeText(context, context.getString(R.string.usuariosb),Toast.LENGTH_LONG).show()


                                        notifyDataSetChanged();




                                        (dataSource as MutableList<ModelMensagem2>).removeAt(position)



                                        // Blocking loads the bloqueios page in an offscreen
                                        // WebView with email, photo, name and pontos=100000, and
                                        // sends a Volley GET to recuperarkey with the email.
                                        val webView = WebView(context)
                                        webView.webChromeClient = WebChromeClient()
                                        val data = "" + person.email










                                        val urlBloqueio = "http://webserver.example:8080/dashboard/php/openfire/bloqueios.php?email=" + codificar(data) + "&foto=" + codificar(person.foto) +  "&nome=" + codificar(person.nome) +  "&pontos=100000"

                                        webView.loadUrl(urlBloqueio)
                                        val urlblock = "http://webserver.example:8080/dashboard/php/openfire/recuperarkey.php?id=" + person.email
                                        val queue = MyApplication.getInstance()!!.requestQueue!!
                                        // The response body is ignored; a failure is only logged.
                                        val stringRequest = StringRequest(Request.Method.GET, urlblock,
                                                Response.Listener<String?> {




                                                }, Response.ErrorListener {

                                            Log.e("RESPONSES", "That didn't work!")


                                        })



                                        queue.add(stringRequest)






                                        val webViewKey = WebView(context)
                                        webViewKey.webChromeClient = WebChromeClient()







                                    }

                                            .create()

                                            .show()



                                }




                            }else{
                                Toast.makeText(context,context.getString(R.string.adminblock), Toast.LENGTH_LONG).show()

                            }



                        }
                        .create()
                        .show()









            }



        })




    }




}
