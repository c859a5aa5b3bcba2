/*
 * Composes a feed post. The text field uses a font picked from the assets/font spinner; a chosen
 * file is resolved to a path and passed to uploadVideoAndPost on a background thread; a keyboard
 * GIF or image is taken by its link. Attachment URLs live in the companion fields, which onCreate
 * and limpar reset and which fazerUploadTodos reads to show what is attached. publicar sends the
 * text, attachments, stored user data and zeroed counters in one form POST, then opens
 * MainActivity4.
 */
package com.peltefen.multigameschat.todoapp.ui.main

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.inputmethod.InputContentInfoCompat
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.RealPathUtil
import com.peltefen.multigameschat.salvos.Letras
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.testar.Upload
import com.peltefen.multigameschat.todoapp.ui.main.tab4.MainActivity4
import java.text.SimpleDateFormat
import java.util.Date

// Novo post: texto na fonte escolhida e uma foto, video, audio ou GIF do teclado.
class AddPosts : AppCompatActivity() {

    // Vaga que o link do upload preenche: 1 video, 3 audio, 4 miniatura, 5 imagem.
    var pegarValor = 0
    var mVideos = true
    var mAudios = true
    /**
     * Starts as "Fotos" and becomes "Gifs" once keyboard content is accepted.
     */
    var escolher = "Fotos"
    private var texto: MimeTypeEditText? = null
    private var letras: Letras? = null
    /**
     * Holds the last accepted keyboard content so that its read permission is released when the
     * next one arrives.
     */
    private var mCurrentInputContentInfo: InputContentInfoCompat? = null

    /**
     * Companion fields outlive this activity instance, which is why onCreate clears them before
     * the screen is built.
     */
    companion object {
        var videosPegar: String? = null
        var musics: String? = null
        var myThumbnail: String? = null
        var imagemEnviar: String? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_posts)
        videosPegar = null; musics = null; myThumbnail = null; imagemEnviar = null
        letras = Letras(this)
        texto = MimeTypeEditText(arrayOf("image/png", "image/gif", "image/jpeg", "image/webp"), this)
        texto!!.hint = getString(R.string.digitar)
        texto!!.setEmojiconSize(36)
        findViewById<LinearLayout>(R.id.caixaTexto).addView(texto)
        val fontes = assets.list("font")!!.sorted().map { "font/$it" }
        val spinner = findViewById<Spinner>(R.id.fontes)
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, fontes.map { it.substringAfter("/").substringBefore(".") })
        // When the stored font is not among the assets, indexOf gives -1 and maxOf falls back to
        // position 0.
        spinner.setSelection(maxOf(0, fontes.indexOf(letras!!.dadosUsuario["letras"] ?: "font/arial.ttf")))
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Each selection both saves the full asset path and applies that typeface to the
                // text field.
                letras!!.salvarMensagemPreferencia(fontes[position])
                texto!!.typeface = Typeface.createFromAsset(assets, fontes[position])
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    fun fotos(v: View?) = escolherArquivo("image/*", 5)
    fun videos(v: View?) = escolherArquivo("video/*", 1)
    fun audios(v: View?) = escolherArquivo("audio/*", 3)

    /**
     * valor is also the request code, so onActivityResult gets the slot back from requestCode; for
     * example, videos() uses 1.
     */
    private fun escolherArquivo(tipo: String, valor: Int) {
        pegarValor = valor
        mVideos = true
        mAudios = true
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType(tipo), valor)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A pick that returns no data leaves here before the result code is checked; either way
        // nothing is uploaded.
        val uri = data?.data ?: return
        if (resultCode != RESULT_OK) return
        pegarValor = requestCode
        findViewById<ProgressBar>(R.id.enviando).visibility = View.VISIBLE
        // Network I/O is not allowed on the main thread, so the work runs here; when no real path
        // is found, only the UI refresh runs, on the main thread, which hides the progress bar.
        Thread {
            val caminho = RealPathUtil.getRealPath(this, uri)
            if (caminho != null) uploadVideoAndPost(Upload(), caminho, this) else runOnUiThread { fazerUploadTodos() }
        }.start()
    }

    // Mostra o anexo atual depois de cada upload ou GIF.
    fun fazerUploadTodos() {
        findViewById<ProgressBar>(R.id.enviando).visibility = View.GONE
        val previa = findViewById<ImageView>(R.id.previa)
        previa.visibility = if (imagemEnviar != null) View.VISIBLE else View.GONE
        if (imagemEnviar != null) Glide.with(this).load(imagemEnviar).into(previa)
        // If both a video and an audio link are set, only the video link is shown.
        findViewById<TextView>(R.id.anexo).text = videosPegar ?: musics ?: ""
    }

    fun limpar(v: View?) {
        videosPegar = null; musics = null; myThumbnail = null; imagemEnviar = null
        fazerUploadTodos()
    }

    /**
     * The previous content is taken and cleared before linkDoTeclado releases it, so it is
     * released only once. On refusal the field stays null and false tells the keyboard the content
     * was not accepted. An accepted GIF replaces any uploaded image.
     */
    internal fun onCommitContent(inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?, mimeTypes: Array<String>): Boolean {
        val anterior = mCurrentInputContentInfo
        mCurrentInputContentInfo = null
        val link = linkDoTeclado(anterior, inputContentInfo, flags, mimeTypes) ?: return false
        escolher = "Gifs"
        imagemEnviar = link.toString()
        mCurrentInputContentInfo = inputContentInfo
        fazerUploadTodos()
        return true
    }

    fun publicar(v: View?) {
        // Only runs of spaces are collapsed, e.g. "  oi   tudo " becomes "oi tudo"; tabs and
        // newlines stay as they are.
        val mensagem = texto!!.text.toString().trim().replace(Regex("( )+"), " ")
        // A post needs at least one of text, image, video or audio; a thumbnail alone does not
        // count.
        if (mensagem.isEmpty() && imagemEnviar == null && videosPegar == null && musics == null) {
            Toast.makeText(this, getString(R.string.digite_algo), Toast.LENGTH_LONG).show()
            return
        }
        val eu = PreferenciasSalvarDados(this).dadosUsuario
        // mapValues turns every null into "" so that all form values are non-null strings.
        // "criado" uses the device's default locale and time zone.
        val campos = hashMapOf(
            "email" to eu["id"], "nome" to eu["nome"], "foto" to eu["imagemperfil"], "mensagem" to mensagem,
            "imagem" to imagemEnviar, "video" to videosPegar, "videothumbnail" to myThumbnail, "audio" to musics,
            "fonte" to (letras!!.dadosUsuario["letras"] ?: "font/arial.ttf"), "emaildestinatario" to eu["id"],
            "meunome" to eu["nome"], "minhafoto" to eu["imagemperfil"], "mensagemcomparti" to "", "likesotacoins" to "",
            "ads" to "inativo", "criado" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        ).mapValues { it.value ?: "" }.toMutableMap()
        // The seven counters start as "0", the same numbers ModelPosts holds as Ints.
        for (c in listOf("emojinlike", "emojindislike", "emojincoracao", "emojinzangado", "emojinrindo", "emojinolhocora", "comentarios")) campos[c] = "0"
        // The button stays disabled after success and is turned back on only by the error
        // callback, which blocks duplicate posts while a request is pending.
        findViewById<View>(R.id.publicar).isEnabled = false
        Volley.newRequestQueue(this).add(object : StringRequest(Request.Method.POST,
            "http://server.example:8080/dashboard/php/openfire/enviardadosposts.php", {
                Toast.makeText(this, getString(R.string.com_sucesso), Toast.LENGTH_LONG).show()
                limpar(null)
                startActivity(Intent(this, MainActivity4::class.java))
                finish()
            }, {
                findViewById<View>(R.id.publicar).isEnabled = true
                Toast.makeText(this, "ERROR INTERNET!!!", Toast.LENGTH_LONG).show()
            }) {
            // The form body is exactly campos, so any new field must be added to that map.
            override fun getParams() = campos
        })
    }
}
