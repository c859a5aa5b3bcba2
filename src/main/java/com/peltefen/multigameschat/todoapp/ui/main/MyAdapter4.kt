/*
 * Binds chat message rows (ModelMensagem2) into a RecyclerView, styles each row and wires up its
 * buttons. onCreateViewHolder inflates the modelmensagem layout into a ViewHolder that looks up
 * its child views once. onBindViewHolder then fills in the name, time, avatar, text, font and
 * background from the item at that position, and attaches click handlers for translating, opening
 * the sender's profile options, reporting, deleting and blocking. These handlers work on the same
 * dataSource list the adapter counts and remove entries from it. The typeface field is scratch
 * state that every binding reuses. Which options appear depends on comparing the sender's email
 * with MainActivity4.myEmail, ChatPublicoMqtt.email and a fixed id.
 */
package com.peltefen.multigameschat.todoapp.ui.main

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.text.Html
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.util.Base64
import android.util.Log
import android.util.TypedValue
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
import android.widget.Toast.LENGTH_LONG
import android.widget.Toast.LENGTH_SHORT

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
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

import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.Locale

import org.json.JSONObject

/**
 * The context is used for sounds, dialogs, toasts, Glide, font assets and starting activities. The
 * handlers call removeAt on dataSource, and that is the list object the caller passed in, so the
 * caller's list shrinks too.
 */
class MyAdapter4(private val context: Context, private val dataSource: MutableList<ModelMensagem2>) :
    RecyclerView.Adapter<MyAdapter4.ViewHolder>() {


    /**
     * The count is read straight from the shared list, so entries removed by the click handlers
     * change the count the RecyclerView sees.
     */
    override fun getItemCount(): Int {
        return dataSource.size
    }


    /**
     * Runs each time a recycled row is shown for a position. Most visible properties (avatar
     * border, text visibility, background colour, hidden buttons) are set in both branches, so the
     * previous item's state is overwritten. The click listeners capture this item and this
     * position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        val item = dataSource[position]
        // A null or empty name shows the fallback label "OTAKU" instead.
        if (item.nome != null && item.nome != "") {
            holder.nome.setText(item.nome)
        } else {
            holder.nome.setText("OTAKU")
        }
        // A sender with this fixed id gets an avatar with a green border and a corner radius of
        // 80. Everyone else gets a white border and a radius of 10. Both branches set all three
        // properties, so a recycled avatar never keeps the other style.
        if (item.email == "b32f9d9a887af327") {

            holder.imagemperfil.setBorderWidth(5.0f);
            holder.imagemperfil.setCornerRadius(80.0f);
            holder.imagemperfil.setBorderColor(Color.GREEN);

        } else {
            holder.imagemperfil.setBorderWidth(5.0f);
            holder.imagemperfil.setCornerRadius(10.0f);
            holder.imagemperfil.setBorderColor(Color.WHITE);
        }
        // The date text is shown exactly as stored on the item, with no formatting.
        holder.tempo.setText(item.datas)
        holder.pontos.visibility = View.GONE
        holder.layoutCompart2.visibility = View.GONE
        // The row background is reset to the tab drawable on every bind.
        holder.fundoWhats.setBackgroundResource(R.drawable.background_tab);

        // The message block is shown only if the HTML-parsed text is non-empty and not the literal
        // word "null". Otherwise textoLinha is hidden in the else branch below. The text is parsed
        // again for each of the three checks.
        if (Html.fromHtml(item.mensagem) != null && Html.fromHtml(item.mensagem).toString() != "" && Html.fromHtml(item.mensagem).toString() != "null") {
            // Restore the characters that were escaped for transport
            item.mensagem = item.mensagem!!.replace("3d6", "'");
            // Both replacements write back into the item itself. After the first bind the tokens
            // are gone, so later binds of the same item leave the text unchanged.
            item.mensagem = item.mensagem!!.replace("PP258GG", "&");
            holder.textoLinha.visibility = View.VISIBLE
            // A tap plays a sound and shows a progress dialog. It then loads the translation page
            // in an off-screen WebView, passing the message and the device language, and reads the
            // translated text back out of the page's DOM.
            holder.traduzir.setOnClickListener { v ->
                var mediaPlayer: MediaPlayer? = MediaPlayer.create(context, R.raw.like)
                mediaPlayer?.start()
                mediaPlayer?.setOnCompletionListener {
                    mediaPlayer?.release()
                    mediaPlayer = null
                }
                val progress =
                    ProgressDialog(context)
                progress.setTitle(context.getString(R.string.traduzindo))
                progress.setMessage(context.getString(R.string.espere))
                progress.setIndeterminate(true)
                progress.show()
                // A new WebView is created for each tap and never added to a layout. It exists
                // only to fetch the page and run script against it.
                val myWebView = WebView(context)
                myWebView.setWebChromeClient(WebChromeClient())
                myWebView.setWebViewClient(object : WebViewClient() {
                    // onLoadResource fires once for every resource the page loads, so the script
                    // can run several times. Each run replaces the shown text only when the result
                    // differs from the original text and is not "null".
                    override fun onLoadResource(view: WebView, url: String) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // evaluateJavascript needs API 19 (KITKAT). Its callback receives the
                            // value as a JSON string, so the quotes are stripped below. On older
                            // devices the dialog is simply dismissed and the text stays
                            // untranslated.
                            view.evaluateJavascript(
                                "document.getElementsByClassName(\"mensagem\")[0].innerText"
                            ) { html ->
                                if (html.replace(
                                        "\"",
                                        ""
                                    ) != Html.fromHtml(item.mensagem).toString() && html.replace(
                                        "\"",
                                        ""
                                    ) != "null"
                                ) {
                                    // For example, a callback value of "\"Hello\"" is shown as
                                    // Hello. Every quote character is removed, including any
                                    // inside the translated text.
                                    holder.mensagem.setText(html.replace("\"", ""))
                                    Log.e(
                                        "BODY",
                                        html.toString()
                                    )
                                }
                                // Each script result schedules a dismissal 3000 ms later.
                                // Handler() is bound to the looper of the thread that creates it,
                                // so the dismissal is posted back to that thread.
                                Handler().postDelayed({

                                    progress.dismiss()
                                }, 3000)
                            }
                        } else {


                            progress.dismiss()
                        }
                        super.onLoadResource(view, url)

                    }


                })
                val webSettings = myWebView.getSettings()
                // JavaScript must be enabled for the evaluateJavascript call above to read the
                // DOM.
                webSettings.javaScriptEnabled = true
                webSettings.setMinimumFontSize(12)
                webSettings.javaScriptCanOpenWindowsAutomatically = true
                webSettings.domStorageEnabled = true
                webSettings.pluginState = WebSettings.PluginState.ON
                webSettings.savePassword = true
                webSettings.setAppCacheEnabled(true)
                webSettings.setAppCachePath(context.cacheDir.path)
                webSettings.saveFormData = true
                webSettings.databaseEnabled = true
                webSettings.loadWithOverviewMode = true
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
                webSettings.setUseWideViewPort(true)
                webSettings.setDefaultTextEncodingName("utf-8")
                // LOAD_CACHE_ELSE_NETWORK uses a cached response whenever one exists, even a stale
                // one. Translating the same text into the same language again can therefore be
                // served from the cache.
                webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                // This is the ISO 639 language code of the default locale, such as "en" or "pt".
                val language = Locale.getDefault().language
                // URLEncoder encodes the parsed text as form data, so "oi tudo" becomes "oi+tudo".
                // The language code is appended without encoding.
                val url =
                    "http://chatserver.example:8080/dashboard/php/openfire/tradutor.php" + "?mensagem=" + URLEncoder.encode(Html.fromHtml(item.mensagem).toString(), "UTF-8") + "&idioma=" + language
                myWebView.loadUrl(url)

            }

            // The 400 test counts characters of the raw string, HTML tags included. The
            // LengthFilter limits the displayed text. The second setText replaces the first, so
            // the row ends up showing the parsed message plus "..." capped at 403 characters.
            if (item.mensagem.toString().length > 400) {
                holder.mensagem.setFilters(arrayOf<InputFilter>(LengthFilter(400)))
                holder.mensagem.setText(Html.fromHtml((item.mensagem)))
                holder.mensagem.setFilters(arrayOf<InputFilter>(LengthFilter(403)))
                holder.mensagem.setText(Html.fromHtml((item.mensagem + "...")))
                if (item.reserva != null && item.reserva != "") {
                    try {
                        // reserva holds the asset path of a font. createFromAsset throws when that
                        // asset cannot be loaded, so the catch falls back to font/arial.ttf. It
                        // also writes that path back to the item, so later binds go straight to
                        // arial.
                        typeface = Typeface.createFromAsset(context.assets, item.reserva)

                    } catch (e: Exception) {
                        item.reserva = "font/arial.ttf"
                        typeface = Typeface.createFromAsset(context.assets, item.reserva)
                    }
                    holder.mensagem.typeface = typeface
                    // Font size depends on the font: brasileirinha gets 40sp, beach (checked on
                    // fontemensagem, not reserva) gets 30sp, and any other font gets 20sp.
                    if (item.reserva == "font/brasileirinha.ttf") {
                        holder.mensagem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f)
                    } else if (item.fontemensagem == "font/beach.ttf") {
                        holder.mensagem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
                    } else {
                        holder.mensagem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                    }
                }
                // The shadow colour 0 is fully transparent ARGB, so a radius of 20 draws no
                // visible shadow.
                holder.mensagem.setShadowLayer(20f, 0f, 0f, 0)
            } else {
                holder.mensagem.setText(Html.fromHtml((item.mensagem)))
                // Unlike the long-message branch, this branch also skips a reserva that holds the
                // literal word "null".
                if (item.reserva != null && item.reserva != "" && item.reserva != "null") {
                    try {
                        typeface = Typeface.createFromAsset(context.assets, item.reserva)
                    } catch (e: Exception) {
                        item.reserva = "font/arial.ttf"
                        typeface = Typeface.createFromAsset(context.assets, item.reserva)
                    }
                    holder.mensagem.typeface = typeface
                    if (item.reserva == "font/brasileirinha.ttf") {
                        holder.mensagem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f)
                    } else if (item.fontemensagem == "font/beach.ttf") {
                        holder.mensagem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
                    } else {
                        holder.mensagem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                    }
                }
                holder.mensagem.setShadowLayer(20f, 0f, 0f, 0)

            }

        } else {
            holder.textoLinha.visibility = View.GONE
        }
        // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a known colour name. It
        // throws IllegalArgumentException for anything else. Missing values fall back to white.
        if (item.corfundo != null && item.corfundo != "" && item.corfundo != "null") {
            Log.e(
                "GIMAGE",
                item.corfundo.toString()
            )
            holder.mensagemfundoCor.setBackgroundColor(
                Color.parseColor(
                    item.corfundo
                )
            )
        } else {
            holder.mensagemfundoCor.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }


        // The share and like controls are hidden on every row, and the translate button's
        // horizontal scale is reset to 1.
        holder.compartilharBotao.visibility = View.GONE
        holder.curtida.visibility = View.GONE
        holder.traduzir.scaleX = 1f;


        try {
            // Glide loads the sender photo downscaled to 100x100, with a loading placeholder. Any
            // exception thrown while starting the load is swallowed, so the view keeps whatever it
            // showed before.
            Glide.with(context).load(item.foto)
                .placeholder(R.drawable.loading)
                .override(100, 100)
                .into(holder.imagemperfil);
        } catch (e: Exception) {

        }
        // Plays a sound, then acts only when the sender email is non-empty and not "null". Your
        // own email just shows a toast. Any other email opens a three-button dialog. item.email!!
        // throws if the email is null.
        holder.imagemperfil.setOnClickListener(View.OnClickListener { view: View? ->
            var mediaPlayer: MediaPlayer? = MediaPlayer.create(context, R.raw.double_pop2)
            mediaPlayer?.start()
            mediaPlayer?.setOnCompletionListener {
                mediaPlayer?.release()
                mediaPlayer = null
            }
            if (item.email!!.isNotEmpty() && item.email != "null") {
                if (item.email == ChatPublicoMqtt.email) {
                    Toast.makeText(context, context.getString(R.string.meu_perfil), LENGTH_SHORT)
                        .show()
                } else {
                    val dialogo = Intent(context, PerfilDialogo::class.java)
                    dialogo.putExtra("foto", item.foto)
                    dialogo.putExtra("email", item.email)
                    dialogo.putExtra("nome", item.nome)
                    dialogo.putExtra("activities", "chatpublico")
                    // The negative button opens a private chat, the neutral button adds the sender
                    // as a friend, and the positive button opens the sender's profile screen.
                    AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK).setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.aviso2)).setCancelable(true)
                        .setNegativeButton(
                            context.getString(R.string.chat_privado)
                        ) { dialog, which ->
                            ChatPrivadoMqtt.idPrivado = item.email
                            // The chat partner is handed over through the static
                            // ChatPrivadoMqtt.idPrivado, set just before this start, rather than
                            // through an Intent extra.
                            context.startActivity(
                                Intent(
                                    context,
                                    ChatPrivadoMqtt::class.java
                                )
                            )
                        }
                        .setNeutralButton(
                            context.getString(R.string.adda) + " " + context.getString(R.string.amigos)
                        ) { dialog, which ->
                            val db =
                                PreferenciasSalvarDados(context).dadosUsuario
                            // Your own id is read from the saved user data under the key "id".
                            val myEmail = db["id"]
                            // The fields are concatenated raw into a form string, with no encoding
                            // step, unlike the report payload below. The other party's id comes
                            // from emaildestinatario, not from the sender email.
                            val dados =
                                "nome=" + item.nome + "&foto=" + item.foto + "&email=" + myEmail + "&emailoutro=" + item.emaildestinatario

                            // The toast follows this call directly. Nothing here checks how the
                            // request turned out.
                            WebViewPostGet().Post_Get(
                                dados,
                                "http://chatserver.example:8080/dashboard/php/openfire/addamigos.php",
                                context
                            )
                            Toast.makeText(
                                context,
                                context.getString(R.string.adicionado3),
                                LENGTH_LONG
                            ).show()
                        }
                        .setPositiveButton(
                            context.getString(R.string.myperfil)
                        ) { _, _ ->
                            DetailActivity.idOutroUsuario = item.email
                            // The profile id is passed through the static
                            // DetailActivity.idOutroUsuario. REORDER_TO_FRONT brings an existing
                            // DetailActivity in the task to the front instead of creating a new
                            // one.
                            val intent = Intent(context, DetailActivity::class.java)
                            intent.flags =
                                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            context.startActivity(intent)
                        }.create().show()
                }
            } else {

                // For rows without a usable email, the shared profile id is cleared.
                DetailActivity.idOutroUsuario = null
            }
        })
        // The report button is hidden on your own messages and shown on everyone else's.
        if (item.email == MainActivity4.myEmail) {
            holder.denunciar.visibility = View.GONE;
        } else {
            holder.denunciar.visibility = View.VISIBLE;
        }
        // The confirmation dialog cannot be dismissed by tapping outside, so one of the two
        // buttons must be chosen. Confirming sends a socket notification, posts the report, shows
        // a toast and removes the row locally.
        holder.denunciar.setOnClickListener(View.OnClickListener { view: View? ->
            AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK).setTitle(context.getString(R.string.alerta2))
                .setMessage("((( " + item.nome + " )))\n" + context.getString(R.string.denuncia22))
                .setCancelable(false)
                .setNegativeButton(
                    context.getString(R.string.cancelar)
                ) { dialog, which ->
                    Toast.makeText(
                        context,
                        context.getString(R.string.cancelado), LENGTH_LONG
                    )
                        .show()
                }
                .setPositiveButton(
                    context.getString(R.string.denunciar)
                ) { dialog, which ->
                    val reportJson = JSONObject()
                    reportJson.put("email", item.email)
                    reportJson.put("nome", item.nome)
                    reportJson.put("imagem", item.foto)
                    reportJson.put("mensagem", "" + item.mensagem + item.imagem + item.video)
                    // The notification payload carries your own email as the sender, plus the
                    // message prefixed with "Comentario id: " and the item id.
                    val juser = JSONObject()
                    juser.put("nome", item.nome)
                    juser.put("mensagem", "Comentario id: " + item.id + item.mensagem)
                    juser.put("imagem", item.foto)
                    juser.put("email", MainActivity4.myEmail)
                    // Emits the "notificar" event with the payload and the fixed id. The !! throws
                    // if MyApplication.socketprivado is null at that moment.
                    MyApplication.socketprivado!!.emit("notificar", juser.toString(), "b32f9d9a887af327")

                    val texto = item.mensagem

                    // The message is encoded to bytes in the platform default charset, then to
                    // Base64. Base64.DEFAULT adds line breaks, so "oi" becomes "b2k=" followed by
                    // a newline. texto!! throws if the message is null.
                    val charset = Charset.defaultCharset()
                    val byte = texto!!.toByteArray(charset)
                    val base64 = Base64.encodeToString(byte, Base64.DEFAULT)
                    val db =
                        PreferenciasSalvarDados(context).dadosUsuario
                    val myemail = db["id"]
                    // The link carries the message id and is sent along with the report as the
                    // deletarlink field.
                    val linkDeletar =
                        "http://chatserver.example:8080/dashboard/php/openfire/deletarMensagemprivada.php?id=" + item.id

                    // Every field passes through codificar before going into the form string. The
                    // message is sent as the Base64 text built above, not as plain text.
                    val dados =
                        "email=" + codificar(item.email) + "&nome=" + codificar(item.nome) + "&imagem=" + codificar(item.imagem) + "&mensagem=" + codificar(base64) + "&foto=" + codificar(
                                item.foto
                                ) + "&video=" + codificar(item.video) + "&deletarlink=" + codificar(linkDeletar) + "&musica=" + codificar(
                                item.audio
                                ) + "&denucianteid=" + codificar(myemail)
                    val urlDenuncia =
                        "http://chatserver.example:8080/dashboard/php/openfire/denuncia.php"
                    Log.e(
                        "VERIFICAR",
                        "$urlDenuncia?$dados"
                    )

                    // The report is posted as form data to the report endpoint.
                    WebViewPostGet().Post_Get(dados, urlDenuncia, context)
                    Toast.makeText(
                        context,
                        context.getString(R.string.denunciaenviada),
                        LENGTH_LONG
                    ).show()
                    Toast.makeText(
                        context,
                        context.getString(R.string.denunciaenviada),
                        LENGTH_LONG
                    ).show()

                    // Removes the entry at the position captured when this row was bound, not the
                    // row's current adapter position.
                    notifyDataSetChanged()
                    dataSource.removeAt(position)
                }.create().show()
        })
        // If the message is not yours and you are not the fixed id, the row is only removed
        // locally and a success toast is shown. Otherwise a dialog offers no, yes or block.
        holder.deletar.setOnClickListener(View.OnClickListener { view: View? ->

            if (item.email != MainActivity4.myEmail && MainActivity4.myEmail != "b32f9d9a887af327") {

                Toast.makeText(
                    context,
                    context.getString(R.string.com_sucesso), LENGTH_LONG
                )
                    .show()
                // This branch makes no server call. The entry disappears only from the in-memory
                // list.
                notifyDataSetChanged()
                dataSource.removeAt(position)

            } else {

                AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK)
                    .setTitle(context.getString(R.string.apagar_mensagem))
                    .setMessage(context.getString(R.string.metade_apagar) + context.getString(R.string.metade_apagar2))
                    .setCancelable(false)
                    .setNegativeButton(
                        context.getString(R.string.nao)
                    ) { dialog, which ->
                        Toast.makeText(
                            context,
                            context.getString(R.string.cancelado), LENGTH_LONG
                        )
                            .show()
                    }
                    .setPositiveButton(
                        context.getString(R.string.sim)
                    ) { dialog, which ->
                        Toast.makeText(context, context.getString(R.string.com_sucesso), LENGTH_LONG)
                            .show()
                        // Confirming also removes the entry only from the local list, then logs
                        // what remains.
                        notifyDataSetChanged()
                        dataSource.removeAt(position)
                        Log.e("DATA", dataSource.toString())
                    }.setNeutralButton(
                        context.getText(R.string.bloquear)
                    ) { dialog: DialogInterface?, which: Int ->
                        val db = Admin(context).dadosUsuario
                        val admin = db["admin"]
                        // Blocking is allowed only when your id is the fixed id. Trying to block
                        // that same id shows "ERROR". Anyone else gets the adminblock toast
                        // instead.
                        if (MainActivity4.myEmail == "b32f9d9a887af327") {
                            if (item.email == "b32f9d9a887af327") {
                                Toast.makeText(context, "ERROR", LENGTH_LONG).show()
                            } else {
                                AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK)
                                    .setTitle(context.getString(R.string.alerta2))
                                    .setMessage(context.getString(R.string.avisoblock))
                                    .setCancelable(false)
                                    .setNegativeButton(
                                        context.getString(R.string.nao)
                                    ) { dialog, which ->
                                        Toast.makeText(
                                            context,
                                            context.getString(R.string.cancelado),
                                            LENGTH_LONG
                                        )
                                            .show()
                                    }
                                    .setPositiveButton(
                                        context.getString(R.string.bloquear)
                                    ) { dialog, which ->
                                        Toast.makeText(
                                            context,
                                            context.getString(R.string.usuariosb), LENGTH_LONG
                                        )
                                            .show()

                                        // After local removal, the block request is sent by
                                        // loading its URL in an off-screen WebView, with pontos
                                        // fixed at 100000.
                                        notifyDataSetChanged()
                                        dataSource.removeAt(position)
                                        val myWebView = WebView(context)
                                        myWebView.setWebChromeClient(WebChromeClient())
                                        val url =
                                            "http://chatserver.example:8080/dashboard/php/openfire/bloqueios.php?email=" + codificar(item.email) + "&foto=" + codificar(item.foto) + "&nome=" + codificar(item.nome) + "&pontos=100000"
                                        myWebView.loadUrl(url)


                                        // A GET request with the sender's id goes through the
                                        // app-wide Volley queue. The response is ignored and
                                        // failures are only logged.
                                        val urls =
                                            "http://chatserver.example:8080/dashboard/php/openfire/recuperarkey.php?id=" + item.email
                                        // Both !! operators throw if the application instance or
                                        // its request queue is null.
                                        val queue =
                                            MyApplication.getInstance()!!.requestQueue!!
                                        val stringRequest = StringRequest(
                                            Request.Method.GET, urls,
                                            com.android.volley.Response.Listener { response ->
                                            },
                                            com.android.volley.Response.ErrorListener {
                                                Log.e(
                                                    "RESPONSES",
                                                    "That didn't work!"
                                                )
                                            })
                                        queue.add(stringRequest)

                                        val myWebView2 = WebView(context)
                                        myWebView2.setWebChromeClient(WebChromeClient())
                                    }.create().show()
                            }
                        } else {
                            Toast.makeText(
                                context,
                                context.getString(R.string.adminblock), LENGTH_LONG
                            )
                                .show()
                        }
                    }.create().show()

            }
        })
    }


    /**
     * attachToRoot is false because the RecyclerView attaches rows itself. The parent is still
     * passed so the layout's params are resolved against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(
            inflater.inflate(
                R.layout.modelmensagem,
                parent,
                false
            )
        )
    }


    /**
     * One typeface field is shared by every binding. Each bind writes it and applies it to the row
     * straight away.
     */
    var typeface: Typeface? = null


    /**
     * Looks up every child view of a row once at creation, so binds reuse these references instead
     * of searching the view tree each time.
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
        val compartilharBotao: FloatingActionButton
        val admin2: TextView

        init {
            traduzir = view.findViewById(R.id.traduzir)
            denunciar = view.findViewById(R.id.denunciar)
            ajustar = view.findViewById(R.id.ajustar)
            fundoWhats = view.findViewById(R.id.fundoWhats)
            bloco1Nome = view.findViewById(R.id.bloco1Nome)
            linearFoto = view.findViewById(R.id.linearFoto)
            adView2 = view.findViewById(R.id.adView)
            // The field relativo is bound to the view id reativo.
            relativo = view.findViewById(R.id.reativo)
            imagemperfil = view.findViewById(R.id.imagemperfil)
            textoLinha = view.findViewById(R.id.textoLinha)
            pontos = view.findViewById(R.id.pontos)
            mensagem = view.findViewById(R.id.mensagem)
            nome = view.findViewById(R.id.nome)
            mensagemfundoCor = view.findViewById(R.id.mensagemfundoCor)
            layoutCompart2 = view.findViewById(R.id.layoutCompart2)
            mensagemIcompart = view.findViewById(R.id.mensagemIcompart)
            fullWeb2 = view.findViewById(R.id.fullWeb2)
            fullWeb3 = view.findViewById(R.id.fullWeb3)
            fullscreen = view.findViewById(R.id.fullscreen)
            linhaImagem = view.findViewById(R.id.linhaImagem)
            layouttext = view.findViewById(R.id.layouttext)
            tempo = view.findViewById(R.id.tempo)
            curtida = view.findViewById(R.id.curtida)
            deletar = view.findViewById(R.id.deletar)
            linear = view.findViewById(R.id.linear)
            compartilharBotao = view.findViewById(R.id.compartilharBotao)
            // The field admin2 is bound to the view id admin.
            admin2 = view.findViewById(R.id.admin)
        }
    }
}
