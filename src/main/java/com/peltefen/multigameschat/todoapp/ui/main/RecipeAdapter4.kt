/*
 * Binds each post in dataSet into a lista_posts card, covering reaction counters, avatar, text
 * with an optional asset font and a translate action, image, video or audio player, ad banner, a
 * second profile, the timestamp and a preview of the newest comments parsed from the post's JSON
 * comment array. Tap handlers change the ModelPosts object in dataSet directly and push the change
 * to the server through WebViewPostGet form posts, socket emits on MyApplication.socketprivado and
 * EnviarNotif. Opening a post's comments passes its data to the host activity through static
 * Variaveis fields and fills the activity's own comment list. Variaveis.idItem and dadosComentaris
 * then carry that comment JSON back into the next bind of the same position. All playback shares
 * the single MyExoplayer.usPlayer and the activity's exoplay panel, so starting one post stops the
 * one that was playing.
 */
package com.peltefen.multigameschat.todoapp.ui.main

import android.app.Activity
import android.app.ActivityOptions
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
import android.text.format.DateFormat
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.makeramen.roundedimageview.RoundedImageView
import com.peltefen.multigameschat.MyApplication
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.Variaveis
import com.peltefen.multigameschat.adapitadores.EnviarNotif
import com.peltefen.multigameschat.adapitadores.GanharOtavoins
import com.peltefen.multigameschat.adapitadores.MyExoplayer
import com.peltefen.multigameschat.adapitadores.MyWebView2
import com.peltefen.multigameschat.adapitadores.PerfilDialogo
import com.peltefen.multigameschat.main.DetailActivity
import com.peltefen.multigameschat.main.WebViewPostGet
import com.peltefen.multigameschat.mqtt.ChatPrivadoMqtt
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.todoapp.ui.main.tab4.MainActivity4

import io.github.rockerhieu.emojicon.EmojiconTextView

import java.net.URL
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * dataSet is force-unwrapped in binding, in counting and in both removal handlers, so it must be
 * non-null. context is cast to Activity by the comment, media and profile handlers, so it must be
 * an Activity whose layout holds comentarioslayout, recyclerView25, exoplay, fecharExoplay and
 * video_view.
 */
class RecipeAdapter4(
    private val context: Context,
    private val dataSet: MutableList<ModelPosts>?
) : RecyclerView.Adapter<RecipeAdapter4.ViewHolder>() {
    /**
     * Index of the oldest comment taken into a row's preview, recomputed on every bind as length −
     * 3 or 0. Because it is an adapter field and not a holder field, every bind writes to the same
     * value.
     */
    private var contacoment = 0
    private var animacao: Boolean = true
    /**
     * Every row inflates the same lista_posts layout whatever viewType is. The ViewHolder init
     * does the view lookups and the fullWeb setup once per created holder, not once per bind.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.lista_posts, viewGroup, false)
        )
    }
    /**
     * Holders are recycled, so every view state and every listener is set again here. Each
     * listener closes over this bind's posts object and position, and a later bind of the same
     * holder replaces it.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Taps below change this ModelPosts instance in place and update the counter text by hand,
        // so the change shows at once and is kept if the row is rebound from dataSet.
        val posts = dataSet!![position]
        viewHolder.contarDeslikes.text = posts.emojindislike.toString()
        viewHolder.contarLikes.text = posts.emojinlike.toString()
        viewHolder.contarAmei.text = posts.emojinolhocora.toString()
        viewHolder.contarZangado.text = posts.emojinzangado.toString()
        viewHolder.contarRisa.text = posts.emojinrindo.toString()
        // A post whose email equals this fixed id gets a rounder avatar (corner radius 80) with a
        // green border. Every other post gets radius 10 with a red border. The border width is 5
        // in both cases.
        if (posts.email == "b32f9d9a887af327") {
            viewHolder.foto.setBorderWidth(5.0f)
            viewHolder.foto.setCornerRadius(80.0f)
            viewHolder.foto.setBorderColor(Color.GREEN)
        } else {
            viewHolder.foto.setBorderWidth(5.0f)
            viewHolder.foto.setCornerRadius(10.0f)
            viewHolder.foto.setBorderColor(Color.RED)
        }
        // Opens the host activity's comment panel. Both branches publish the post's id to
        // Variaveis, rebuild recyclerView25 around Variaveis.listaMensagemComentarios with
        // MyAdapter5, focus Variaveis.exitText, raise the soft keyboard and store the position in
        // Variaveis.idItem. The bind code below uses that stored position to take the panel's
        // comment JSON back into this row.
        viewHolder.comentar.setOnClickListener {
            // Comments count as present only when the text is non-empty, non-null and not the
            // literal "null". The same three-way test decides the preview at bind time and is
            // applied to likesotacoins.
            if (posts.mensagemcomparti != "" && posts.mensagemcomparti != null && posts.mensagemcomparti != "null") {
                (context as Activity).findViewById<RelativeLayout>(R.id.comentarioslayout).setVisibility(View.VISIBLE)
                // These Variaveis fields are how this adapter hands data to the activity's comment
                // panel. They stay set until the next comment tap on any row overwrites them.
                Variaveis.comentairosL = false
                Variaveis.dadosID = (posts.id).toString()
                Variaveis.dadosComentaris = posts.mensagemcomparti
                Variaveis.emailID = posts.email
                Variaveis.nomeID = posts.nome
                try {
                    val mensagemcomparti = posts.mensagemcomparti
                    // JSONArray throws on malformed text. The outer catch then silently skips the
                    // whole rest of this branch, so the panel becomes visible but its list, focus
                    // and idItem are not updated.
                    val jsonArray = JSONArray(mensagemcomparti)
                    Log.e("TORRA7", jsonArray.length().toString() + "")
                    val length = jsonArray.length()
                    // Cleared before filling so the previous post's comments do not remain. This
                    // same list instance is then handed to MyAdapter5, so the panel shows exactly
                    // what this loop adds.
                    Variaveis.listaMensagemComentarios.clear()
                    if (length > 0) {
                        // Walks indexes 0 to length − 1, oldest first. An entry that is not an
                        // object is logged and skipped without ending the loop. For example, with
                        // 4 entries where entry 2 is a plain string, 3 comments reach the panel.
                        var i = 0
                        while (true) {
                            val proximo = i + 1
                            try {
                                val jsonObject = jsonArray.getJSONObject(i)
                                Log.e("TORRA7", jsonObject.toString())
                                val modelMensagem2 = ModelMensagem2()
                                // Missing keys give "" from optString instead of throwing, so one
                                // incomplete comment does not stop the others from being parsed.
                                modelMensagem2.id = jsonObject.optString("id")
                                modelMensagem2.idgrupo = jsonObject.optString("idgrupo")
                                modelMensagem2.nome = jsonObject.optString("nome")
                                Log.e("TORRA7", modelMensagem2.nome + "")
                                modelMensagem2.imagem = jsonObject.optString("imagem")
                                modelMensagem2.foto = jsonObject.optString("foto")
                                modelMensagem2.video = jsonObject.optString("video")
                                modelMensagem2.audio = jsonObject.optString("audio")
                                modelMensagem2.mensagem = jsonObject.optString("mensagem")
                                modelMensagem2.pontos = jsonObject.optString("pontos")
                                modelMensagem2.mensagemcompart =
                                    jsonObject.optString("mensagemcompart")
                                modelMensagem2.email = jsonObject.optString("email")
                                modelMensagem2.emaildestinatario =
                                    jsonObject.optString("emaildestinatario")
                                modelMensagem2.alerta = jsonObject.optString("alerta")
                                modelMensagem2.fontemensagem =
                                    jsonObject.optString("fontemensagem")
                                modelMensagem2.corfundo = jsonObject.optString("corfundo")
                                modelMensagem2.reserva = jsonObject.optString("reserva")
                                modelMensagem2.adminis = jsonObject.optString("adminis")
                                modelMensagem2.datas = jsonObject.optString("datas")
                                Variaveis.listaMensagemComentarios.add(modelMensagem2)
                            } catch (e: Exception) {
                                Log.e("TORRA7", e.toString() + "")
                            }
                            if (proximo >= length) {
                                break
                            }
                            i = proximo
                        }
                    }
                    // The panel's RecyclerView is found on the activity, not inside this row, and
                    // kept in Variaveis.myRecyclerView so it is reachable outside this adapter.
                    // The !! below requires recyclerView25 to exist in the activity layout.
                    Variaveis.myRecyclerView =
                        context.findViewById(R.id.recyclerView25)
                    val adapter =
                        MyAdapter5(viewHolder.mContext, Variaveis.listaMensagemComentarios)
                    val layoutManager =
                        LinearLayoutManager(viewHolder.mContext)
                    // With normal order and stackFromEnd, items stay oldest-to-newest from the
                    // top, and the content is anchored to the bottom edge where the newest comment
                    // sits.
                    layoutManager.reverseLayout = false
                    layoutManager.stackFromEnd = true
                    Variaveis.myRecyclerView!!.setHasFixedSize(true)
                    Variaveis.myRecyclerView!!.layoutManager = layoutManager
                    Variaveis.myRecyclerView!!.itemAnimator = DefaultItemAnimator()
                    Variaveis.myRecyclerView!!.adapter = adapter
                    // Variaveis.exitText must already be set by the host. In this branch a null
                    // there throws into the empty catch, so the keyboard is not shown and idItem
                    // is not recorded.
                    Variaveis.exitText!!.requestFocus()
                    val keyboard =
                        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    keyboard.showSoftInput(Variaveis.exitText!!, InputMethodManager.SHOW_IMPLICIT)
                    // Marks which row the panel belongs to. The next bind of this position copies
                    // Variaveis.dadosComentaris into the post and then clears idItem.
                    Variaveis.idItem = position
                } catch (e: Exception) {
                }
            } else {
                // No comments yet. dadosComentaris becomes null and the shared list is emptied, so
                // the panel opens empty. emailID and nomeID are not set here, so they keep the
                // values from the last comment tap on a post that had comments.
                Variaveis.dadosID = (posts.id).toString()
                (context as Activity).findViewById<RelativeLayout>(R.id.comentarioslayout).setVisibility(View.VISIBLE)
                Variaveis.comentairosL = false
                Variaveis.dadosComentaris = null
                Variaveis.listaMensagemComentarios.clear()
                Variaveis.myRecyclerView =
                    context.findViewById(R.id.recyclerView25)
                val adapter = MyAdapter5(viewHolder.mContext, Variaveis.listaMensagemComentarios)
                val layoutManager =
                    LinearLayoutManager(viewHolder.mContext)
                layoutManager.reverseLayout = false
                layoutManager.stackFromEnd = true
                Variaveis.myRecyclerView!!.setHasFixedSize(true)
                Variaveis.myRecyclerView!!.layoutManager = layoutManager
                Variaveis.myRecyclerView!!.itemAnimator = DefaultItemAnimator()
                Variaveis.myRecyclerView!!.adapter = adapter
                Variaveis.exitText!!.requestFocus()
                val keyboard =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                keyboard.showSoftInput(Variaveis.exitText!!, InputMethodManager.SHOW_IMPLICIT)
                Variaveis.idItem = position
            }
        }
        // The argument to ArrayList is only an initial capacity. The preview's real size comes
        // from the index walk below.
        val listaComentarios: MutableList<ModelMensagem2> = ArrayList(10)
        // When the comment panel was last opened on this position, the post takes the JSON that
        // Variaveis.dadosComentaris now holds in place of the copy from the feed. That value can
        // be null when the panel was opened on a post without comments.
        if (Variaveis.idItem != null && Variaveis.idItem == position) {
            posts.mensagemcomparti = Variaveis.dadosComentaris
        }
        // No comments: the counter shows 0 and the preview list is hidden. The holder's adapter
        // from an earlier bind is left in place but stays hidden.
        if (posts.mensagemcomparti == "" || posts.mensagemcomparti == null || posts.mensagemcomparti == "null") {
            viewHolder.contarComentario.text = "0"
            viewHolder.myRecyclerView.visibility = View.GONE
        } else {
            try {
                var mensagemcomparti = posts.mensagemcomparti
                // This is the same test as above, and here it clears idItem so the hand-off is
                // applied once. Since the post was already updated above, mensagemcomparti holds
                // the same text whichever way this test goes.
                if (Variaveis.idItem != null && Variaveis.idItem == position) {
                    mensagemcomparti = Variaveis.dadosComentaris
                    Variaveis.idItem = null
                }
                val jsonArray = JSONArray(mensagemcomparti)
                Log.e("TORRA7", jsonArray.length().toString() + "")
                val length = jsonArray.length()
                // The counter shows the total number of array entries, not how many entries the
                // preview shows.
                viewHolder.contarComentario.text = length.toString()
                // only the last three comments are shown in the preview
                if (length > 3) {
                    contacoment = length - 3
                } else {
                    contacoment = 0
                }
                // Walks down from i = length to contacoment inclusive, newest first. With 5
                // entries, contacoment is 2 and i takes 5, 4, 3, 2. getJSONObject(5) throws past
                // the end and the catch logs it, so objects 4, 3 and 2 are added. With an empty
                // array "[]", i and contacoment are both 0, the single read throws, and the
                // preview stays empty.
                var i = length
                if (contacoment <= i) {
                    while (true) {
                        val proximo = i - 1
                        try {
                            val jsonObject = jsonArray.getJSONObject(i)
                            Log.e("TORRA7", jsonObject.toString())
                            val modelMensagem2 = ModelMensagem2()
                            modelMensagem2.id = jsonObject.optString("id")
                            modelMensagem2.idgrupo = jsonObject.optString("idgrupo")
                            modelMensagem2.nome = jsonObject.optString("nome")
                            Log.e("TORRA7", modelMensagem2.nome + "")
                            modelMensagem2.imagem = jsonObject.optString("imagem")
                            modelMensagem2.foto = jsonObject.optString("foto")
                            modelMensagem2.video = jsonObject.optString("video")
                            modelMensagem2.audio = jsonObject.optString("audio")
                            modelMensagem2.mensagem = jsonObject.optString("mensagem")
                            modelMensagem2.pontos = jsonObject.optString("pontos")
                            modelMensagem2.mensagemcompart =
                                jsonObject.optString("mensagemcompart")
                            modelMensagem2.email = jsonObject.optString("email")
                            modelMensagem2.emaildestinatario =
                                jsonObject.optString("emaildestinatario")
                            modelMensagem2.alerta = jsonObject.optString("alerta")
                            modelMensagem2.fontemensagem = jsonObject.optString("fontemensagem")
                            modelMensagem2.corfundo = jsonObject.optString("corfundo")
                            modelMensagem2.reserva = jsonObject.optString("reserva")
                            modelMensagem2.adminis = jsonObject.optString("adminis")
                            modelMensagem2.datas = jsonObject.optString("datas")
                            listaComentarios.add(modelMensagem2)
                        } catch (e: Exception) {
                            Log.e("TORRA7", e.toString() + "")
                        }
                        // The stop test runs after index contacoment has been processed, so the
                        // lower bound is included.
                        if (i == contacoment) {
                            break
                        }
                        i = proximo
                    }
                }
                // reverseLayout puts listaComentarios' first element, which is the newest comment,
                // at the bottom. The preview therefore reads oldest to newest from top to bottom,
                // matching the panel's order.
                try {
                    val adapter = MyAdapter4(viewHolder.mContext, listaComentarios)
                    val layoutManager =
                        LinearLayoutManager(viewHolder.mContext)
                    layoutManager.reverseLayout = true
                    layoutManager.stackFromEnd = false
                    viewHolder.myRecyclerView.setHasFixedSize(true)
                    viewHolder.myRecyclerView.layoutManager = layoutManager
                    viewHolder.myRecyclerView.itemAnimator = DefaultItemAnimator()
                    viewHolder.myRecyclerView.adapter = adapter
                    viewHolder.myRecyclerView.visibility = View.VISIBLE
                } catch (e: Exception) {
                }
            } catch (e: Exception) {
            }
        }
        // The banner is shown and a fresh AdRequest is loaded only when ads is exactly "ativo2".
        // This happens on every bind of such a row. Any other value hides the banner.
        if (posts.ads == "ativo2") {
            val adRequest = AdRequest.Builder().build()
            viewHolder.adView2.visibility = View.VISIBLE
            viewHolder.adView2.loadAd(adRequest)
        } else {
            viewHolder.adView2.visibility = View.GONE
        }
        // The current user's id comes from the holder's stored preferences. It is replaced by
        // "nada" when absent, so a post with a null email does not compare equal to a missing id
        // and hide the report button.
        var id = viewHolder.meusDados.dadosUsuario["id"]
        if (id == null) {
            id = "nada"
        }
        // Users cannot report their own posts, so the report button is hidden when the post's
        // email matches the current id.
        if (posts.email == id) {
            viewHolder.denunciar.visibility = View.GONE
        } else {
            viewHolder.denunciar.visibility = View.VISIBLE
        }
        // The report dialog cannot be dismissed by tapping outside, so the user must choose.
        // Cancel only shows a toast. Confirm notifies two fixed ids over the socket, posts the
        // report form, shows the confirmation and removes the post from dataSet.
        viewHolder.denunciar.setOnClickListener {
            AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK)
                .setTitle(context.getString(R.string.alerta2))
                .setMessage("((( " + posts.nome + " )))\n" + context.getString(R.string.denuncia22))
                .setCancelable(false)
                .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, which: Int -> Toast.makeText(context, context.getString(R.string.cancelado), Toast.LENGTH_LONG).show() }
                .setPositiveButton(context.getString(R.string.denunciar)) { dialog: DialogInterface, which: Int ->
                    val reportJson = JSONObject()
                    reportJson.put("email", posts.email!!)
                    reportJson.put("nome", posts.nome!!)
                    reportJson.put("imagem", posts.foto!!)
                    reportJson.put("mensagem", "" + posts.mensagem + posts.imagem + posts.video)
                    val notifyJson = JSONObject()
                    notifyJson.put("nome", posts.nome)
                    notifyJson.put("mensagem", "Publicação id " + posts.id + posts.mensagem)
                    notifyJson.put("imagem", posts.foto)
                    notifyJson.put("email", MainActivity4.myEmail)
                    // notifyJson names the post and its author, but its email field is the
                    // reporter's MainActivity4.myEmail. The same payload is emitted once to each
                    // of the two fixed recipient ids.
                    MyApplication.socketprivado!!.emit("notificar", notifyJson.toString(), "b32f9d9a887af327")
                    MyApplication.socketprivado!!.emit("notificar", notifyJson.toString(), "1635277394237")
                    // The message is Base64-encoded with the device's default charset before going
                    // through codificar with the other fields. A null message encodes as an empty
                    // string because of orEmpty.
                    val mensagemBase64 = Base64.encodeToString(posts.mensagem.orEmpty().toByteArray(Charset.defaultCharset()), Base64.DEFAULT)
                    val denuncianteId = PreferenciasSalvarDados(context).dadosUsuario["id"]
                    // A ready-made deletion link for this post id is sent as a form field of the
                    // report. Nothing here requests that link.
                    val deleteUrl =
                        ("http://webserver.example:8080/dashboard/php/openfire/deletarMensagemprivada.php?id="
                                + posts.id)
                    // Each value goes through codificar before joining with & and =, so the form
                    // fields can be split apart safely. The reporter's id comes from a fresh
                    // PreferenciasSalvarDados read.
                    val params = "email=" + codificar(posts.email) + "&nome=" + codificar(posts.nome) +
                        "&imagem=" + codificar(posts.imagem) + "&mensagem=" + codificar(mensagemBase64) + "&foto=" + codificar(posts.foto) + "&video=" + codificar(posts.video) + "&deletarlink=" + codificar(deleteUrl) + "&musica=" + codificar(posts.audio) + "&denucianteid=" + codificar(denuncianteId)
                    Log.e(
                        "VERIFICAR",
                        "http://webserver.example:8080/dashboard/php/openfire/denuncia.php?" + params
                    )
                    // The report goes as a form post via WebViewPostGet to the report script,
                    // using the same params string that is logged just above.
                    WebViewPostGet().Post_Get(
                        params,
                        "http://webserver.example:8080/dashboard/php/openfire/denuncia.php",
                        context
                    )
                    Toast.makeText(context, context.getString(R.string.denunciaenviada), Toast.LENGTH_LONG).show()
                    Toast.makeText(context, context.getString(R.string.denunciaenviada), Toast.LENGTH_LONG).show()
                    notifyDataSetChanged()
                    dataSet!!.removeAt(position)
                }.create().show()
        }
        // The delete icon is shown to the post's author and to the two fixed ids. When posts.email
        // is null, this block is skipped and the icon keeps the visibility left from the holder's
        // previous bind.
        if (posts.email != null) {
            if (id == posts.email || id == "b32f9d9a887af327" || id == "1635277394237") {
                viewHolder.lixeira.visibility = View.VISIBLE
            } else {
                viewHolder.lixeira.visibility = View.GONE
            }
        }
        // The image URL is passed to ImagemVer through its static linkImagem field, which must be
        // set before the activity starts.
        viewHolder.imagemLinha.setOnClickListener {
            ImagemVer.linkImagem = posts.imagem
            context.startActivity(Intent(context, ImagemVer::class.java))
        }
        // A local flag captured by the dislike listener below. After one tap it blocks further
        // server updates from this holder until the row is rebound, because a rebind creates a new
        // flag set to true.
        var pararDislike = true
        // The animations and the 5-second overlay run on every tap. The counter, notification,
        // server updates and reward run only once per bind, and only when this user's id is not
        // already in likesotacoins, the JSON array of ids that have reacted.
        viewHolder.deslike.setOnClickListener {
            val builder = StringBuilder()
            builder.append(MainActivity4.nome)
            builder.append(" ")
            builder.append(context.getString(R.string.elefez))
            builder.append(" 💟 ")
            builder.append(context.getString(R.string.elefez2))
            val reacao = builder.toString()
            viewHolder.animatioLikes.visibility = View.VISIBLE
            viewHolder.animatioLikes.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.perfil
                )
            )
            Glide.with(context).load(R.drawable.likeheart)
                .into(viewHolder.animatioLikes)
            viewHolder.deslike.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.shake
                )
            )
            // Handler() with no argument uses the main thread's looper here. If the holder is
            // rebound within the 5000 ms, the pending hide still applies to the reused overlay
            // view.
            Handler().postDelayed({
                viewHolder.animatioLikes.visibility = View.GONE
            }, 5000)
            if (pararDislike) {
                pararDislike = false
                val preferenciasSalvarDados =
                    PreferenciasSalvarDados(context)
                val meuNome =
                    preferenciasSalvarDados.dadosUsuario["nome"] as String?
                val meuId =
                    preferenciasSalvarDados.dadosUsuario["id"] as String?
                val minhaImagem =
                    preferenciasSalvarDados.dadosUsuario["imagemperfil"] as String?
                if (posts.likesotacoins != null && posts.likesotacoins != "null" && posts.likesotacoins != "") {
                    val jsonArray = JSONArray(posts.likesotacoins)
                    // meuId must be present in preferences, or !! throws. The test is a substring
                    // search of the array's JSON text, so id 12 is also found in ["123"].
                    if (!jsonArray.toString().contains(meuId!!)) {
                        jsonArray.put(meuId)
                        posts.likesotacoins = jsonArray.toString()
                        val notifyJson = JSONObject()
                        notifyJson.put("nome", meuNome)
                        notifyJson.put("mensagem", meuNome + " " + reacao)
                        notifyJson.put("imagem", minhaImagem)
                        notifyJson.put("email", meuId)
                        MyApplication.socketprivado!!
                            .emit("notificar", notifyJson.toString(), posts.email)
                        // The new total is computed on this device and written as an absolute
                        // value. For example, a count of 7 becomes 8 and "8" is posted. The count
                        // and the updated id list are then sent as two separate posts to the same
                        // endpoint.
                        posts.emojindislike = posts.emojindislike + 1
                        viewHolder.contarDeslikes.text = posts.emojindislike.toString()
                        val atualizarDeslike = java.lang.String.valueOf(posts.emojindislike)
                        WebViewPostGet().Post_Get(
                            "id=" + posts.id + "&emojindislike=" + atualizarDeslike,
                            "http://webserver.example:8080/dashboard/php/openfire/atualizaremojins.php",
                            context
                        )
                        WebViewPostGet().Post_Get(
                            "id=" + posts.id + "&likesotacoins=" + jsonArray,
                            "http://webserver.example:8080/dashboard/php/openfire/atualizaremojins.php",
                            context
                        )
                        // Runs the otacoins reward for the post's author. It requires email,
                        // audio, video and imagem to be non-null, or !! throws inside the click.
                        GanharOtavoins().otacoins(
                            context,
                            posts.email!!,
                            posts.audio!!,
                            posts.video!!,
                            posts.imagem!!
                        )
                        return@setOnClickListener
                    }
                    return@setOnClickListener
                }
                // With no list yet, a new array is started that holds only this user. The same
                // notify, count, server and reward steps follow.
                val jsonArray = JSONArray()
                jsonArray.put(meuId)
                posts.likesotacoins = jsonArray.toString()
                val notifyJson = JSONObject()
                notifyJson.put("nome", meuNome)
                notifyJson.put("mensagem", meuNome + " " + reacao)
                notifyJson.put("imagem", minhaImagem)
                notifyJson.put("email", meuId)
                MyApplication.socketprivado!!.emit(
                    "notificar",
                    notifyJson.toString(),
                    posts.email
                )
                posts.emojindislike = posts.emojindislike + 1
                viewHolder.contarDeslikes.text = posts.emojindislike.toString()
                val atualizarDeslike = java.lang.String.valueOf(posts.emojindislike)
                WebViewPostGet().Post_Get(
                    "id=" + posts.id + "&emojindislike=" + atualizarDeslike,
                    "http://webserver.example:8080/dashboard/php/openfire/atualizaremojins.php",
                    context
                )
                WebViewPostGet().Post_Get(
                    "id=" + posts.id + "&likesotacoins=" + jsonArray,
                    "http://webserver.example:8080/dashboard/php/openfire/atualizaremojins.php",
                    context
                )
                GanharOtavoins().otacoins(
                    context,
                    posts.email!!,
                    posts.audio!!,
                    posts.video!!,
                    posts.imagem!!
                )
            }
        }
        // Like, amei, zangado and risa have no per-user guard, unlike dislike. Each tap notifies
        // the author, adds 1 locally and posts the new total.
        viewHolder.like.setOnClickListener {
            val notificacao = MainActivity4.nome + " " + context.getString(R.string.elefez) + " 👍 " + context.getString(R.string.elefez2)
            // MainActivity4.nome, myEmail and imagem are static and must be set before any
            // reaction tap, and the post's nome and email must be non-null. Otherwise !! throws
            // inside the click.
            EnviarNotif().enviar(
                posts.nome!!,
                MainActivity4.myEmail!!,
                MainActivity4.imagem!!,
                notificacao,
                posts.email!!
            )
            viewHolder.animatioLikes.visibility = View.VISIBLE
            viewHolder.animatioLikes.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.perfil
                )
            )
            // The shake animation is applied to the overlay image here, whereas the other
            // reactions shake their own button.
            Glide.with(context).load(R.drawable.a270).into(viewHolder.animatioLikes)
            viewHolder.animatioLikes.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.shake
                )
            )
            Handler().postDelayed({
                viewHolder.animatioLikes.visibility = View.GONE
            }, 5000)
            // Like the dislike counter, the value sent is this device's absolute total, not an
            // increment. Two devices tapping at once can each post the same number.
            posts.emojinlike = posts.emojinlike + 1
            viewHolder.contarLikes.text = posts.emojinlike.toString()
            WebViewPostGet().Post_Get(
                "id=" + posts.id + "&emojinlike=" + posts.emojinlike,
                "http://webserver.example:8080/dashboard/php/openfire/atualizaremojins.php",
                context
            )
        }
        viewHolder.amei.setOnClickListener {
            val notificacao =
                MainActivity4.nome + " " + context.getString(R.string.elefez) + " 😍 " + context.getString(
                    R.string.elefez2
                )
            EnviarNotif().enviar(
                posts.nome!!,
                MainActivity4.myEmail!!,
                MainActivity4.imagem!!,
                notificacao,
                posts.email!!
            )
            viewHolder.animatioLikes.visibility = View.VISIBLE
            viewHolder.animatioLikes.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.perfil
                )
            )
            Glide.with(context).load(R.drawable.a16).into(viewHolder.animatioLikes)
            viewHolder.amei.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.shake
                )
            )
            Handler().postDelayed({
                viewHolder.animatioLikes.visibility = View.GONE
            }, 5000)
            posts.emojinolhocora = posts.emojinolhocora + 1
            viewHolder.contarAmei.text = posts.emojinolhocora.toString()
            WebViewPostGet().Post_Get(
                "id=" + posts.id + "&emojinolhocora=" + posts.emojinolhocora,
                "http://webserver.example:8080/dashboard/php/openfire/atualizaremojins.php",
                context
            )
        }
        viewHolder.zangado.setOnClickListener {
            val notificacao =
                MainActivity4.nome + " " + context.getString(R.string.elefez) + " 😢 " + context.getString(
                    R.string.elefez2
                )
            EnviarNotif().enviar(
                posts.nome!!,
                MainActivity4.myEmail!!,
                MainActivity4.imagem!!,
                notificacao,
                posts.email!!
            )
            viewHolder.animatioLikes.visibility = View.VISIBLE
            viewHolder.animatioLikes.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.perfil
                )
            )
            Glide.with(context).load(R.drawable.sad).into(viewHolder.animatioLikes)
            viewHolder.zangado.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.shake
                )
            )
            Handler().postDelayed({
                viewHolder.animatioLikes.visibility = View.GONE
            }, 5000)
            posts.emojinzangado = posts.emojinzangado + 1
            viewHolder.contarZangado.text = posts.emojinzangado.toString()
            WebViewPostGet().Post_Get(
                "id=" + posts.id + "&emojinzangado=" + posts.emojinzangado,
                "http://webserver.example:8080/dashboard/php/openfire/atualizaremojins.php",
                context
            )
        }
        // This tap only plays the pop sound. MediaPlayer.create returns null when the sound cannot
        // be prepared, and !! then throws. The completion listener frees the player once playback
        // ends.
        viewHolder.comentarios.setOnClickListener {
            var mediaPlayer: MediaPlayer? =
                MediaPlayer.create(context, R.raw.double_pop2)
            EnviarNotif()
            mediaPlayer!!.start()
            mediaPlayer!!.setOnCompletionListener { mp: MediaPlayer ->
                mp.release()
                mediaPlayer = null
            }
        }
        // Built on the holder's context. Confirming removes the post from dataSet, requests
        // deletion on the server and shows a success toast without waiting for the request to
        // finish.
        viewHolder.lixeira.setOnClickListener {
            AlertDialog.Builder(viewHolder.mContext, AlertDialog.THEME_HOLO_DARK)
                .setTitle(viewHolder.mContext.getString(R.string.alerta2))
                .setMessage(viewHolder.mContext.getString(R.string.apagarposts))
                .setCancelable(false)
                .setNegativeButton(viewHolder.mContext.getString(R.string.nao)) { dialog: DialogInterface?, which: Int -> Toast.makeText(viewHolder.mContext, viewHolder.mContext.getString(R.string.cancelado), Toast.LENGTH_LONG).show() }
                .setPositiveButton(viewHolder.mContext.getString(R.string.sim)) { dialog: DialogInterface?, which: Int ->
                    notifyDataSetChanged()
                    dataSet!!.removeAt(position)
                    // The deletion is a GET made by loading the script URL, with the post id, into
                    // a new WebView that is never attached to a layout.
                    WebView(context).loadUrl("http://webserver.example:8080/dashboard/php/openfire/deleteposts.php?id=" + posts.id)
                    Toast.makeText(
                        viewHolder.mContext,
                        viewHolder.mContext.getString(R.string.com_sucesso),
                        Toast.LENGTH_LONG
                    ).show()
                }.create().show()
        }
        viewHolder.risa.setOnClickListener {
            val notificacao =
                MainActivity4.nome + " " + context.getString(R.string.elefez) + " 🤣 " + context.getString(
                    R.string.elefez2
                )
            EnviarNotif().enviar(
                posts.nome!!,
                MainActivity4.myEmail!!,
                MainActivity4.imagem!!,
                notificacao,
                posts.email!!
            )
            viewHolder.animatioLikes.visibility = View.VISIBLE
            viewHolder.animatioLikes.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.perfil
                )
            )
            Glide.with(context).load(R.drawable.a12).into(viewHolder.animatioLikes)
            viewHolder.risa.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.shake
                )
            )
            Handler().postDelayed({
                viewHolder.animatioLikes.visibility = View.GONE
            }, 5000)
            posts.emojinrindo = posts.emojinrindo + 1
            viewHolder.contarRisa.text = posts.emojinrindo.toString()
            WebViewPostGet().Post_Get(
                "id=" + posts.id + "&emojinrindo=" + posts.emojinrindo,
                "http://webserver.example:8080/dashboard/php/openfire/atualizaremojins.php",
                context
            )
        }
        // The current user's id is read once per bind and shared by both avatar listeners below.
        val idUsuario = viewHolder.meusDados.dadosUsuario["id"]
        // Tapping your own avatar only shows a toast. For anyone else, API 21 and above open
        // PerfilDialogo with a shared-element transition named "transition" from the tapped view.
        // Older APIs show a three-choice dialog instead.
        viewHolder.foto.setOnClickListener {
            var mediaPlayer: MediaPlayer? =
                MediaPlayer.create(context, R.raw.double_pop2)
            mediaPlayer!!.start()
            mediaPlayer!!.setOnCompletionListener { mp: MediaPlayer ->
                mp.release()
                mediaPlayer = null
            }
            if (posts.email == idUsuario) {
                Toast.makeText(context, context.getString(R.string.meu_perfil), Toast.LENGTH_LONG)
                    .show()
            } else {
                val perfilIntent = Intent(context, PerfilDialogo::class.java)
                perfilIntent.putExtra("foto", posts.foto)
                perfilIntent.putExtra("nome", posts.nome)
                perfilIntent.putExtra("email", posts.email)
                perfilIntent.putExtra("activities", "posts")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    context.startActivity(
                        perfilIntent, ActivityOptions.makeSceneTransitionAnimation(
                            context as Activity,
                            it,
                            "transition"
                        ).toBundle()
                    )
                } else {
                    AlertDialog.Builder(viewHolder.mContext, AlertDialog.THEME_HOLO_DARK)
                        .setTitle(viewHolder.mContext.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.aviso2))
                        .setCancelable(true)
                        .setNegativeButton(viewHolder.mContext.getString(R.string.chat_privado)) { dialog: DialogInterface?, which: Int ->
                            ChatPrivadoMqtt.idPrivado = posts.email
                            context.startActivity(
                                Intent(
                                    context,
                                    ChatPrivadoMqtt::class.java
                                )
                            )
                        }
                        .setNeutralButton(context.getString(R.string.adda) + " " + context.getString(R.string.amigos)) { dialog: DialogInterface?, which: Int ->
                            val meuId: String? =
                                PreferenciasSalvarDados(context).dadosUsuario["id"]
                            // The friend request joins nome, foto and the ids without encoding.
                            // The other user is taken from posts.emaildestinatario, not from the
                            // tapped author's email.
                            WebViewPostGet().Post_Get(
                                "nome=" + posts.nome + "&foto=" + posts.foto + "&email=" + meuId + "&emailoutro=" + posts.emaildestinatario,
                                "http://webserver.example:8080/dashboard/php/openfire/addamigos.php",
                                context
                            )
                            Toast.makeText(context, context.getString(R.string.adicionado3), Toast.LENGTH_LONG).show()
                        }
                        .setPositiveButton(viewHolder.mContext.getString(R.string.myperfil)) { dialog: DialogInterface?, which: Int ->
                            DetailActivity.idOutroUsuario = posts.email
                            val intent = Intent(context, DetailActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            context.startActivity(intent)
                        }.create().show()
                }
            }
        }
        // The second avatar opens the profile of posts.emaildestinatario. It shows the own-profile
        // toast when that id is the current user.
        viewHolder.fotooutro.setOnClickListener {
            var mediaPlayer: MediaPlayer? =
                MediaPlayer.create(context, R.raw.double_pop2)
            mediaPlayer!!.start()
            mediaPlayer!!.setOnCompletionListener { mp: MediaPlayer ->
                mp.release()
                mediaPlayer = null
            }
            if (posts.emaildestinatario == idUsuario) {
                Toast.makeText(context, context.getString(R.string.meu_perfil), Toast.LENGTH_LONG)
                    .show()
            } else {
                DetailActivity.idOutroUsuario = posts.emaildestinatario
                val intent = Intent(context, DetailActivity::class.java)
                context.startActivity(intent)
            }
        }
        // The shared MyWebView2.webrstapp is reset on every bind, whichever row is bound. Any
        // exception, including the !! when it is unset, is ignored.
        try {
            MyWebView2.webrstapp!!.loadUrl("")
            MyWebView2.webrstapp!!.clearView()
        } catch (e: Exception) {
        }
        // A value is unusable when it is null, empty, a single space or the text "null". With
        // neither a usable video nor a usable audio, all three players are hidden. Any usable
        // video wins over audio. Otherwise the audio branch runs.
        if (((posts.video?.length ?: 0) <= 0 || posts.video == null || posts.video == "null" || posts.video == "" || posts.video == " ") &&
            ((posts.audio?.length ?: 0) <= 0 || posts.audio == null || posts.audio == "null" || posts.audio == "" || posts.audio == " ")
        ) {
            viewHolder.youtubever.visibility = View.GONE
            viewHolder.reproduzir.visibility = View.GONE
            viewHolder.reproduzirMusicas!!.visibility = View.GONE
        } else if ((posts.video?.length ?: 0) > 0 && posts.video != null && posts.video != "null" && posts.video != "" && posts.video != " ") {
            viewHolder.youtubever.visibility = View.VISIBLE
            viewHolder.reproduzirMusicas!!.visibility = View.GONE
            viewHolder.reproduzir.visibility = View.GONE
            Log.e("VIDEOS2", posts.video.toString())
            // For a youtu.be link, the prefix is stripped to leave the video id. The id is passed
            // to the server's YouTube page, which loads into this row's fullWeb.
            if (posts.video!!.contains("https://youtu.be")) {
                val video = posts.video.toString().trim().replace("https://youtu.be/", "")
                Log.e("VIDEOS", video)
                viewHolder.fullWeb.loadUrl("http://webserver.example:8080/dashboard/php/openfire/youtubeapi.php?video=$video")
            } else if (!posts.video!!.contains("webrstapp")) {
                MyWebView2.webrstapp!!.loadUrl(posts.video!!)
                MyWebView2.webrstapp!!.layoutParams.height = 1200
            } else {
                viewHolder.youtubever.visibility = View.GONE
                viewHolder.reproduzirMusicas!!.visibility = View.GONE
                viewHolder.reproduzir.visibility = View.VISIBLE
                // Without a stored thumbnail, Glide is given the video URL itself. fundo_chat is
                // shown when that load fails.
                if (posts.videothumbnail == "" || posts.videothumbnail == "null" || posts.videothumbnail == null) {
                    Glide.with(context).load(posts.video).error(R.drawable.fundo_chat)
                        .into(viewHolder.tumbnail!!)
                } else {
                    Glide.with(context).load(posts.videothumbnail).error(R.drawable.fundo_chat)
                        .into(viewHolder.tumbnail!!)
                }
                // Plays the tap sound, stops the shared player if it is playing, opens the
                // activity's exoplay panel and builds a fresh player for this post that replaces
                // MyExoplayer.usPlayer.
                viewHolder.play.setOnClickListener(View.OnClickListener {
                    var mediaPlayer: MediaPlayer? =
                        MediaPlayer.create(context, R.raw.like)
                    mediaPlayer!!.start()
                    mediaPlayer!!.setOnCompletionListener { mp: MediaPlayer ->
                        mp.release()
                        mediaPlayer = null
                    }
                    if (MyExoplayer.usPlayer != null && MyExoplayer.usPlayer!!.isPlaying) {
                        MyExoplayer.usPlayer!!.stop()
                    }
                    val exoplayLayout = (context as Activity).findViewById<RelativeLayout>(R.id.exoplay)
                    exoplayLayout.visibility = View.VISIBLE
                    // The close button's listener is replaced on each play tap. It hides the panel
                    // and stops whatever player is shared at that moment.
                    context.findViewById<ImageView>(R.id.fecharExoplay).setOnClickListener(View.OnClickListener {
                        exoplayLayout.visibility = View.GONE
                        if (MyExoplayer.usPlayer == null) {
                            return@OnClickListener
                        }
                        if (MyExoplayer.usPlayer!!.isPlaying) {
                            MyExoplayer.usPlayer!!.stop()
                        }
                    })
                    val playerView = context.findViewById<PlayerView>(R.id.video_view)
                    playerView.layoutParams.height = 500
                    // Only the first element of the list returned by iniciarExoplayer is used,
                    // both for the player and for its media source.
                    val componentes = MyExoplayer().iniciarExoplayer(context, posts.video!!)
                    MyExoplayer.usPlayer = componentes[0].myPlay
                    val myMediaSource = componentes[0].myMediaSource
                    playerView.player = MyExoplayer.usPlayer
                    MyExoplayer.usPlayer!!.playWhenReady = true
                    // With resetPosition true, playback starts from the beginning. playWhenReady
                    // is already set, so playback begins as soon as prepare finishes loading.
                    MyExoplayer.usPlayer!!.setMediaSource(myMediaSource!!, true)
                    MyExoplayer.usPlayer!!.repeatMode = Player.REPEAT_MODE_OFF
                    MyExoplayer.usPlayer!!.prepare()
                    Variaveis.fecharvideoaudio = false
                })
            }
        } else {
            viewHolder.youtubever.visibility = View.GONE
            viewHolder.reproduzir.visibility = View.GONE
            // Same flow as the video tap, but the player view is shorter at 250. The controller
            // timeout of 1000000 ms keeps the controls on screen for about 16 minutes.
            viewHolder.reproduzirMusicas!!.visibility = View.VISIBLE
            viewHolder.botaopMusicas!!.setOnClickListener {
                var mediaPlayer: MediaPlayer? =
                    MediaPlayer.create(context, R.raw.like)
                mediaPlayer!!.start()
                mediaPlayer!!.setOnCompletionListener { mp: MediaPlayer ->
                    mp.release()
                    mediaPlayer = null
                }
                if (MyExoplayer.usPlayer != null && MyExoplayer.usPlayer!!.isPlaying) {
                    MyExoplayer.usPlayer!!.stop()
                }
                val exoplayLayout = (context as Activity).findViewById<RelativeLayout>(R.id.exoplay)
                exoplayLayout.visibility = View.VISIBLE
                context.findViewById<ImageView>(R.id.fecharExoplay).setOnClickListener(View.OnClickListener {
                    exoplayLayout.visibility = View.GONE
                    if (MyExoplayer.usPlayer == null) {
                        return@OnClickListener
                    }
                    if (MyExoplayer.usPlayer!!.isPlaying) {
                        MyExoplayer.usPlayer!!.stop()
                    }
                })
                val playerView = context.findViewById<PlayerView>(R.id.video_view)
                playerView.layoutParams.height = 250
                playerView.setControllerShowTimeoutMs(1000000)
                val componentes = MyExoplayer().iniciarExoplayer(context, posts.audio!!)
                MyExoplayer.usPlayer = componentes[0].myPlay
                val myMediaSource = componentes[0].myMediaSource
                playerView.player = MyExoplayer.usPlayer
                MyExoplayer.usPlayer!!.playWhenReady = true
                MyExoplayer.usPlayer!!.setMediaSource(myMediaSource!!, true)
                MyExoplayer.usPlayer!!.repeatMode = Player.REPEAT_MODE_OFF
                MyExoplayer.usPlayer!!.prepare()
                Variaveis.fecharvideoaudio = false
            }
        }
        // Image rows get size and compression query parameters appended to the URL and are decoded
        // at an override of 400. The interrogar drawable shows while loading.
        if ((posts.imagem?.length ?: 0) > 0 && posts.imagem != null && posts.imagem != "null" && posts.imagem != "") {
            viewHolder.imagemLinha.visibility = View.VISIBLE
            Glide.with(context)
                .load(posts.imagem!! + "?h=350&dpr=2&auto=compress&cs=tinysrgb")
                .encodeQuality(50)
                .override(400)
                .placeholder(R.drawable.interrogar)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(viewHolder.imagemLinha)
        } else {
            viewHolder.imagemLinha.visibility = View.GONE
        }
        // An empty or one-space message hides the text view. traduzirTudo is not changed in this
        // branch, so it keeps the visibility from the holder's previous bind.
        if (posts.mensagem == null || posts.mensagem!!.equals("") || posts.mensagem!!.equals(" ")) {
            viewHolder.mensagem.text = "No messege"
            viewHolder.mensagem.visibility = View.GONE
        } else {
            viewHolder.traduzirTudo.visibility = View.VISIBLE
            // Translating plays a sound and shows an indeterminate progress dialog. A hidden
            // WebView loads the server's translator with the message and the device language, and
            // the result is read from the loaded page.
            viewHolder.traduzirTudo.setOnClickListener(View.OnClickListener {
                var mediaPlayer: MediaPlayer? =
                    MediaPlayer.create(context, R.raw.like)
                mediaPlayer!!.start()
                mediaPlayer!!.setOnCompletionListener { mp: MediaPlayer ->
                    mp.release()
                    mediaPlayer = null
                }
                val progressDialog = ProgressDialog(
                    context
                )
                progressDialog.setTitle(context.getString(R.string.traduzindo))
                progressDialog.setMessage(context.getString(R.string.espere))
                progressDialog.isIndeterminate = true
                progressDialog.show()
                val webView = WebView(context)
                webView.webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String) {
                        Log.e("BODY4", url.toString())
                        super.onPageFinished(view, url)
                    }

                    override fun onLoadResource(view: WebView, url: String) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // Runs after each resource the page loads. The script reads the first
                            // element with class "mensagem", and its JSON-quoted result has its
                            // quote marks stripped. The row text changes only when the result
                            // differs from the original message, decoded as HTML, and is not
                            // "null", which is what an absent element yields.
                            view.evaluateJavascript("""document.getElementsByClassName("mensagem")[0].innerText""") { value: String ->
                                if (value.replace("\"", "") != Html.fromHtml(
                                        posts.mensagem
                                    ).toString() && value.replace("\"", "") != "null"
                                ) {
                                    viewHolder.mensagem.text = value.replace("\"", "")
                                    Log.e("BODY", value.toString())
                                } else {
                                    Log.e("BODY2", value.toString())
                                }
                                // Dismissal is delayed 3000 ms after each script result. On APIs
                                // below KitKat, the dialog closes at the first resource with no
                                // translation applied.
                                Handler().postDelayed({
                                    progressDialog.dismiss()
                                }, 3000)
                                Log.e("BODY3", value.toString())
                            }
                        } else {
                            progressDialog.dismiss()
                        }
                        super.onLoadResource(view, url)
                    }

                    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                        super.onReceivedError(view, request, error)
                    }
                }
                // Settings are applied after this empty load but before the translator URL, so
                // JavaScript and DOM storage are on when the real page runs.
                webView.loadUrl("")
                val settings = webView.settings
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                // The device language is the code from Locale, for example "en" or "pt", and is
                // appended unencoded after the encoded message.
                val language = Locale.getDefault().language
                val builder = StringBuilder()
                builder.append("http://webserver.example:8080/dashboard/php/openfire/tradutor.php?mensagem=")
                builder.append(codificar(posts.mensagem))
                builder.append("&idioma=")
                builder.append(language)
                val tradutorUrl = builder.toString()
                webView.loadUrl(tradutorUrl)
                Log.e("BODY6", URL(tradutorUrl).toString())
            })
            // Messages over 300 characters skip the font and size logic. They keep whatever
            // typeface and text size the reused view had from its last bind.
            if (posts.mensagem!!.length > 300) {
                viewHolder.mensagem.text = posts.mensagem
                viewHolder.mensagem.visibility = View.VISIBLE
            } else {
                viewHolder.mensagem.text = posts.mensagem
                // The post's font is loaded from assets. If it cannot be loaded, arial is used and
                // the post's fonte field is changed to that fallback, so later binds go straight
                // to arial.
                if (posts.fonte != null) {
                    try {
                        viewHolder.typeface = Typeface.createFromAsset(
                            viewHolder.mContext.assets,
                            posts.fonte
                        )
                    } catch (e: Exception) {
                        posts.fonte = "font/arial.ttf"
                        viewHolder.typeface = Typeface.createFromAsset(
                            viewHolder.mContext.assets,
                            posts.fonte
                        )
                    }
                    viewHolder.mensagem.typeface = viewHolder.typeface
                    viewHolder.mensagem.setTypeface(viewHolder.typeface)
                    if (posts.fonte == "font/brasileirinha.ttf") {
                        viewHolder.mensagem.textSize = 40.0f
                    } else if (posts.fonte == "font/beach.ttf") {
                        viewHolder.mensagem.textSize = 30.0f
                    } else {
                        viewHolder.mensagem.textSize = 20.0f
                    }
                }
                viewHolder.mensagem.visibility = View.VISIBLE
                // Final size depends on the displayed length: over 150 characters gives 18,
                // otherwise 30. For example, a 200-character message shows at 18 and a
                // 40-character one at 30.
                if (viewHolder.mensagem.length() > 150) {
                    viewHolder.mensagem.textSize = 18.0f
                } else {
                    viewHolder.mensagem.textSize = 30.0f
                }
            }
        }
        // A null author name shows "No Name"; an empty name is shown as it is.
        if (posts.nome != null) {
            viewHolder.nome.text = posts.nome
        } else {
            viewHolder.nome.text = "No Name"
        }
        // The avatar URL gets the same query parameters as post images and is decoded at 100 ×
        // 100. The perfil drawable shows on failure, including when foto is null and the URL
        // becomes "null?…".
        Glide.with(context)
            .load(posts.foto + "?h=350&dpr=2&auto=compress&cs=tinysrgb")
            .placeholder(R.drawable.loading)
            .format(DecodeFormat.PREFER_ARGB_8888)
            .override(100, 100)
            .error(R.drawable.perfil)
            .into(viewHolder.foto)
        // The second profile strip shows meunome and minhafoto only when meunome is usable and the
        // post's email differs from emaildestinatario. Otherwise it is hidden.
        if ((posts.meunome?.length ?: 0) > 0 && posts.meunome != null && posts.meunome != "null" && posts.meunome != "") {
            Log.e("NOMES", posts.email.toString() + " &&&& " + posts.emaildestinatario)
            if (!posts.email.equals(posts.emaildestinatario)) {
                viewHolder.nomeoutro.text = posts.meunome
                viewHolder.outroPerfil.visibility = View.VISIBLE
                Glide.with(context)
                    .load(posts.minhafoto)
                    .placeholder(R.drawable.loading)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .override(100, 100)
                    .error(R.drawable.perfil)
                    .into(viewHolder.fotooutro)
            } else {
                viewHolder.outroPerfil.visibility = View.GONE
            }
        } else {
            viewHolder.nomeoutro.text = "No Name"
            viewHolder.outroPerfil.visibility = View.GONE
        }
        // criado is parsed as yyyy-MM-dd HH:mm:ss in the device's time zone and shown as day-month
        // and 12-hour time. Text that cannot be parsed, or is null, is shown unchanged.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            val date = format.parse(posts.criado)
            viewHolder.tempo.text = DateFormat.format("dd-MM / hh:mm a", date.time)
        } catch (e: Exception) {
            viewHolder.tempo.text = posts.criado
        }
    }

    /**
     * dataSet must be non-null here, just as in onBindViewHolder.
     */
    override fun getItemCount(): Int {
        return dataSet!!.size
    }


    /**
     * Finds every row view once, keeps a PreferenciasSalvarDados for the current user and sets up
     * fullWeb. typeface starts as arial from assets, and bind-time font changes replace it.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var player: SimpleExoPlayer? = null
        val mContext: Context
        val adView2: AdView
        val amei: ImageView
        var animationLayout: LinearLayout
        var animatioLikes: ImageView
        var botaopMusicas: ImageView?
        val centralLayout: LinearLayout
        val comentar: CardView
        val comentarios: ImageView
        val contarAmei: TextView
        val contarComentario: TextView
        val contarDeslikes: TextView
        val contarLikes: TextView
        val contarRisa: TextView
        val contarZangado: TextView
        val deslike: ImageView
        val denunciar: ImageButton
        var emojinLayout: LinearLayout
        val foto: RoundedImageView
        val fotooutro: RoundedImageView
        val fullWeb: WebView
        val imagemLinha: ImageView
        val layoutPerfil: LinearLayout
        val like: ImageView
        val lixeira: ImageView
        val meusDados: PreferenciasSalvarDados
        val mensagem: EmojiconTextView
        val myRecyclerView: RecyclerView
        val nome: EmojiconTextView
        val nomeoutro: EmojiconTextView
        val outroPerfil: LinearLayout
        val play: ImageView
        val reproduzir: RelativeLayout
        var reproduzirMusicas: LinearLayout?
        val risa: ImageView
        /**
         * Assigned in init from R.id.tumbnail. It is nullable and force-unwrapped when a thumbnail
         * is loaded.
         */
        var tumbnail: ImageView? = null
        val tempo: TextView
        /**
         * Holds the last font applied to this holder's message. onBindViewHolder reassigns it for
         * posts that have a fonte.
         */
        var typeface: Typeface
        val traduzirTudo: TextView
        val youtubever: RelativeLayout
        val zangado: ImageView

        init {
            mContext = v.context
            tumbnail = v.findViewById(R.id.tumbnail)
            typeface = Typeface.createFromAsset(mContext.assets, "font/arial.ttf")
            foto = v.findViewById(R.id.imagemperfil)
            fotooutro = v.findViewById(R.id.imagemperfil2)
            nome = v.findViewById(R.id.nome)
            nomeoutro = v.findViewById(R.id.nome2)
            mensagem = v.findViewById(R.id.textoDaLinha)
            imagemLinha = v.findViewById(R.id.imagemDaLinha)
            like = v.findViewById(R.id.likes)
            deslike = v.findViewById(R.id.dislike)
            zangado = v.findViewById(R.id.zangado)
            amei = v.findViewById(R.id.amei)
            risa = v.findViewById(R.id.risa)
            play = v.findViewById(R.id.botaop)
            comentarios = v.findViewById(R.id.comentarios)
            lixeira = v.findViewById(R.id.lixeira)
            tempo = v.findViewById(R.id.tempo)
            traduzirTudo = v.findViewById(R.id.traduzir)
            contarAmei = v.findViewById(R.id.contaramei)
            contarLikes = v.findViewById(R.id.contarLikes)
            contarDeslikes = v.findViewById(R.id.contardislike)
            contarZangado = v.findViewById(R.id.contarzangado)
            contarRisa = v.findViewById(R.id.contarrisa)
            contarComentario = v.findViewById(R.id.contarcomentarios)
            comentar = v.findViewById(R.id.comentar)
            myRecyclerView = v.findViewById(R.id.mycoments)
            fullWeb = v.findViewById(R.id.fullWeb)
            youtubever = v.findViewById(R.id.imagerVer3)
            adView2 = v.findViewById(R.id.adView)
            reproduzir = v.findViewById(R.id.reproduzir)
            // itemView is the v given to the superclass, so these lookups search the same row as
            // the v lookups above.
            reproduzirMusicas = itemView.findViewById(R.id.reproduzirMusicas)
            botaopMusicas = itemView.findViewById(R.id.botaopMusicas)
            layoutPerfil = v.findViewById(R.id.layoutPerfil)
            centralLayout = v.findViewById(R.id.centralLayout)
            outroPerfil = itemView.findViewById(R.id.outroPerfil)
            emojinLayout = itemView.findViewById(R.id.emojinLayout)
            animationLayout = itemView.findViewById(R.id.animationLayout)
            meusDados = PreferenciasSalvarDados(mContext)
            animatioLikes = itemView.findViewById(R.id.animatioLikes)
            denunciar = itemView.findViewById(R.id.denunciar)
            // Runs for each newly created holder, with this row's view.
            MyWebView2().runWebView(mContext, itemView)
            // fullWeb gets a plain WebChromeClient and an empty WebViewClient, so pages and links
            // load inside the row view. JavaScript, DOM storage, databases and wide viewport are
            // on, with cache used before the network.
            fullWeb.webChromeClient = WebChromeClient()
            fullWeb.webViewClient = object : WebViewClient() {}
            val settings = fullWeb.settings
            settings.javaScriptEnabled = true
            settings.minimumFontSize = 12
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.domStorageEnabled = true
            settings.pluginState = WebSettings.PluginState.ON
            settings.savePassword = true
            settings.setAppCacheEnabled(true)
            settings.setAppCachePath(mContext.cacheDir.path)
            settings.saveFormData = true
            settings.databaseEnabled = true
            settings.loadWithOverviewMode = true
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            settings.useWideViewPort = true
            settings.setSupportZoom(true)
            // Zoom stays enabled, but displayZoomControls is set false again further down, so the
            // on-screen zoom buttons end up hidden and pinch zoom remains.
            settings.builtInZoomControls = true
            settings.displayZoomControls = true
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            fullWeb.isScrollbarFadingEnabled = false
            fullWeb.isVerticalScrollBarEnabled = false
            fullWeb.isHorizontalScrollBarEnabled = false
            fullWeb.isVerticalScrollBarEnabled = false
            fullWeb.isHorizontalScrollBarEnabled = false
            fullWeb.settings.displayZoomControls = false
            // A hardware layer is used for the embedded page's drawing.
            fullWeb.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
    }
}
