/*
 * A feed that downloads posts as a JSON array from the server script named by lista, shows them
 * through RecipeAdapter4, and lets the user comment on the post whose comment panel is open.
 * Subclasses override only lista and titulo. Only the base feed, as detected by principal(),
 * enforces the rules screen and starts the opening ads. carregar replaces the whole list on each
 * reply. Reaching the bottom raises limite by 25 and reloads, so paging fetches a larger window
 * again rather than appending. comentar shares state through Variaveis with the rest of the app:
 * the edit box, the open post's id, its comment JSON and the comment list.
 */
package com.peltefen.multigameschat.todoapp.ui.main.tab4

import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.peltefen.multigameschat.MyApplication
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.Variaveis
import com.peltefen.multigameschat.adapitadores.EnviarNotif
import com.peltefen.multigameschat.adapitadores.MyExoplayer
import com.peltefen.multigameschat.adapitadores.NovaAberturaAdsMain4
import com.peltefen.multigameschat.adapitadores.NovaRegra
import com.peltefen.multigameschat.adapitadores.Notifi
import com.peltefen.multigameschat.main.MenuGeral
import com.peltefen.multigameschat.main.WebViewPostGet
import com.peltefen.multigameschat.salvos.CoresFundoMensagem
import com.peltefen.multigameschat.salvos.NovaRegraSalvar
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.todoapp.ui.main.ModelMensagem2
import com.peltefen.multigameschat.todoapp.ui.main.ModelPosts
import com.peltefen.multigameschat.todoapp.ui.main.RecipeAdapter4
import com.peltefen.multigameschat.todoapp.ui.main.linkDoTeclado
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder
import java.util.Date

// Feed de todos os posts; MainActivity6, MainActivity7 e MainActivityMusicas so trocam a lista.
open class MainActivity4 : AppCompatActivity() {

    open val lista = "recuperardadosposts"
    open val titulo = R.string.posts_todos
    /**
     * The backing list is handed by reference to RecipeAdapter4. It is changed in place and the
     * adapter notified, never replaced.
     */
    private val posts: MutableList<ModelPosts> = ArrayList()
    /**
     * The number of posts asked for in each load. It grows by 25 each time the list bottom is
     * reached: 25, 50, 75.
     */
    private var limite = 25
    private var recyclerView: RecyclerView? = null
    private var mCurrentInputContentInfo: InputContentInfoCompat? = null

    companion object {
        @JvmField
        var mInterstitialAd: InterstitialAd? = null
        /**
         * Static fields, so other classes can reach the interstitial ad and the wait overlay. Each
         * onCreate reassigns parawait, so it points at the most recently created feed.
         */
        @JvmField
        var parawait: View? = null

        // Dados do usuario logado, lidos na hora: o RecipeAdapter4 usa-os tambem no perfil.
        private fun meu(chave: String) = MyApplication.getInstance()?.let { PreferenciasSalvarDados(it).dadosUsuario[chave] as String? }
        /**
         * Each getter reads the preferences on every access. All return null when there is no
         * application instance.
         */
        val myEmail: String? get() = meu("id")
        val nome: String? get() = meu("nome")
        val imagem: String? get() = meu("imagemperfil")

        /**
         * Builds one ModelPosts from one array element. Missing text fields come back as empty
         * strings from optString, and fonte falls back to font/arial.ttf. n() turns a missing or
         * non-numeric count into 0: " 12 " trims to 12, and "abc" gives 0.
         */
        private fun lerPost(o: JSONObject) = ModelPosts().apply {
            fun n(k: String) = o.optString(k).trim().toIntOrNull() ?: 0
            id = n("id"); email = o.optString("email"); nome = o.optString("nome"); foto = o.optString("foto")
            imagem = o.optString("imagem"); mensagem = o.optString("mensagem"); video = o.optString("video")
            audio = o.optString("audio"); videothumbnail = o.optString("videothumbnail"); criado = o.optString("criado")
            emaildestinatario = o.optString("emaildestinatario"); minhafoto = o.optString("minhafoto"); meunome = o.optString("meunome")
            fonte = o.optString("fonte", "font/arial.ttf"); likesotacoins = o.optString("likesotacoins"); idpost = o.optString("idpost")
            mensagemcomparti = o.optString("mensagemcomparti"); ads = o.optString("ads")
            emojinlike = n("emojinlike"); emojindislike = n("emojindislike"); emojincoracao = n("emojincoracao")
            emojinzangado = n("emojinzangado"); emojinrindo = n("emojinrindo"); emojinolhocora = n("emojinolhocora"); comentarios = n("comentarios")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the base feed checks the rules flag. Until the flag reads Aceito, the NovaRegra
        // screen is started and this one finishes. The return skips the layout and the loading.
        if (principal() && NovaRegraSalvar(this).dadosUsuario["regra"] != "Aceito") {
            startActivity(Intent(this, NovaRegra::class.java))
            finish()
            return
        }
        setContentView(R.layout.activity_main4)
        // Starts the private notifications only when no private socket exists yet.
        if (MyApplication.socketprivado == null) Notifi(this).privadoNoti()
        setTitle(titulo)
        parawait = findViewById(R.id.parawait)
        recyclerView = findViewById(R.id.listaPosts)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.adapter = RecipeAdapter4(this, posts)
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                // Fires when scrolling stops at the bottom and the last load filled the whole
                // window. A reply shorter than limite means the server has no more posts, so no
                // reload is made.
                if (!rv.canScrollVertically(1) && posts.size >= limite) {
                    limite += 25
                    carregar()
                }
            }
        })
        // The edit box accepts images and GIFs from the keyboard. It is kept in
        // Variaveis.exitText, where comentar and onCommitContent read it.
        val caixa = ContentMimeEditText(arrayOf("image/png", "image/gif", "image/jpeg", "image/webp"), this)
        Variaveis.exitText = caixa
        findViewById<LinearLayout>(R.id.commit_content_sample_edit_boxes).addView(caixa)
        findViewById<View>(R.id.enviar).setOnClickListener { comentar() }
        carregar()
    }

    override fun onResume() {
        super.onResume()
        // onResume still runs after onCreate has called finish for the rules redirect. This check
        // keeps ads from starting on a screen that is closing.
        if (isFinishing) return
        // Subclasses hide the wait overlay at once. The base feed leaves the overlay to
        // NovaAberturaAdsMain4.
        if (principal()) NovaAberturaAdsMain4(this).iniciarAds() else parawait?.visibility = View.GONE
    }

    private fun principal() = lista == "recuperardadosposts"

    fun carregar() {
        // Each call makes a new Volley queue. On success the list is cleared and refilled, so all
        // adapter positions change. On error only a log line is written and the old posts stay.
        Volley.newRequestQueue(this).add(JsonArrayRequest(Request.Method.GET,
            "http://server.example:8080/dashboard/php/openfire/$lista.php?limite=$limite", null, { resposta ->
                posts.clear()
                for (i in 0 until resposta.length()) posts.add(lerPost(resposta.getJSONObject(i)))
                recyclerView!!.adapter!!.notifyDataSetChanged()
            }, { erro -> Log.e("POSTS", erro.toString()) }))
    }

    // Envia o comentario ao post aberto no painel (Variaveis.dadosID), como no DetailActivity.
    private fun comentar() {
        // Runs of spaces become one space and double quotes are removed. For example, '  oi   "x"
        // ' becomes 'oi x'.
        val texto = Variaveis.exitText!!.text.toString().trim().replace(Regex("( )+"), " ").replace("\"", "")
        // A comment needs both some text and an open post. Variaveis.dadosID is that post's id.
        if (texto.isEmpty() || Variaveis.dadosID == null) {
            Toast.makeText(this, getString(R.string.digite_algo), Toast.LENGTH_LONG).show()
            return
        }
        val data = DateFormat.format("dd-MM-yyyy / hh:mm a", Date().time).toString()
        // With no saved colour, the comment background defaults to white.
        val corfundo = CoresFundoMensagem(this).dadosUsuario["coresmensagem"] ?: "#ffffff"
        val comentario = JSONObject().put("mensagem", texto).put("email", myEmail).put("foto", imagem)
            .put("nome", nome).put("corfundo", corfundo).put("datas", data)
        val antigos = Variaveis.dadosComentaris
        // Extends the open post's comment array. An empty value, a null, or the literal text
        // "null" starts a new array. The one resulting string is written to Variaveis, to the
        // matching post in posts, and to the server.
        val todos = JSONArray(if (antigos.isNullOrEmpty() || antigos == "null") "[]" else antigos).put(comentario)
        Variaveis.dadosComentaris = todos.toString()
        // The id is compared as a string, because dadosID holds text.
        posts.find { it.id.toString() == Variaveis.dadosID }?.mensagemcomparti = todos.toString()
        WebViewPostGet().Post_Get("id=" + Variaveis.dadosID + "&mensagemcomparti=" + URLEncoder.encode(todos.toString(), "UTF-8"),
            "http://server.example:8080/dashboard/php/openfire/atualizaremojins.php", this)
        // Also added to the open panel's message list, so the new comment shows without a reload.
        Variaveis.listaMensagemComentarios.add(ModelMensagem2().apply {
            nome = MainActivity4.nome; email = myEmail; foto = MainActivity4.imagem; mensagem = texto; this.corfundo = corfundo; datas = data
        })
        Variaveis.myRecyclerView?.adapter?.notifyDataSetChanged()
        recyclerView!!.adapter!!.notifyDataSetChanged()
        Variaveis.exitText!!.setText("")
        try {
            // The push to the post's owner comes last. A missing name, email, photo or recipient
            // id throws, the exception is dropped, and the comment is already saved by then.
            EnviarNotif().enviar(nome!!, myEmail!!, imagem!!, "$nome ${getString(R.string.elefez3)}($texto)", Variaveis.emailID!!)
        } catch (e: Exception) {
        }
    }

    // Imagem ou GIF do teclado no comentario: o link vai como texto.
    internal fun onCommitContent(inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?, mimeTypes: Array<String>): Boolean {
        // The previously held keyboard content is passed to linkDoTeclado and then dropped. A null
        // result rejects the new content. An accepted link replaces the box's text and becomes the
        // held content for the next call.
        val anterior = mCurrentInputContentInfo
        mCurrentInputContentInfo = null
        val link = linkDoTeclado(anterior, inputContentInfo, flags, mimeTypes) ?: return false
        Variaveis.exitText!!.setText(link.toString())
        mCurrentInputContentInfo = inputContentInfo
        return true
    }

    fun menu(v: View?) {
        MenuGeral().menu(this)
    }

    override fun onBackPressed() {
        val comentarios = findViewById<View>(R.id.comentarioslayout)
        val exoplay = findViewById<View>(R.id.exoplay)
        // Back closes the comments panel first, then the media player, and only then leaves the
        // screen. The Variaveis flags record which of the two was closed.
        if (comentarios != null && comentarios.visibility == View.VISIBLE) {
            comentarios.visibility = View.GONE
            Variaveis.comentairosL = true
        } else if (exoplay != null && exoplay.visibility == View.VISIBLE) {
            MyExoplayer.usPlayer?.stop()
            exoplay.visibility = View.GONE
            Variaveis.fecharvideoaudio = true
        } else {
            super.onBackPressed()
        }
    }
}
