/*
 * Shows another user's profile using the profile_dialog layout, with every value taken from the
 * intent extras "nome", "foto", "email" and "activities". Each of the four clickable areas plays a
 * short sound, then acts. The photo opens a full image viewer. The add-friend row confirms and
 * then posts a friend request. The profile row opens DetailActivity, and the private row closes
 * this screen. Data reaches ImagemVer and DetailActivity through their static fields rather than
 * intent extras, so each field is assigned before its activity is started.
 */
package com.peltefen.multigameschat.adapitadores

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.makeramen.roundedimageview.RoundedImageView
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.main.Amigos
import com.peltefen.multigameschat.main.DetailActivity
import com.peltefen.multigameschat.main.WebViewPostGet
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.todoapp.ui.main.ImagemVer
import io.github.rockerhieu.emojicon.EmojiconTextView
import java.net.URLEncoder

class PerfilDialogo2 : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_dialog)
        val fotoRound = findViewById<RoundedImageView>(R.id.profile_image)
        val nomePerfil = findViewById<EmojiconTextView>(R.id.nome)

        nomePerfil.setText(intent.getStringExtra("nome"))

        // Glide loads the photo URL from the "foto" extra into the rounded view and shows the
        // perfil drawable while the load is pending.
        Glide.with(this)
            .load(intent.getStringExtra("foto"))
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.perfil)
            )
            .into(fotoRound)

        fotoRound.setOnClickListener {
            // Every tap creates its own player, and the completion callback releases that same
            // instance, so the players don't pile up across taps.
            var mp : MediaPlayer? = MediaPlayer.create(this, R.raw.double_pop2)
            mp!!.start()
            mp!!.setOnCompletionListener {
                mp!!.release()
                mp = null
            }
            val imagemIntent = Intent(this, ImagemVer::class.java)
            // The link is handed over through ImagemVer's static field, not the intent, so it must
            // be set before startActivity.
            ImagemVer.linkImagem = intent.getStringExtra("foto")
            startActivity(imagemIntent)
        }

        val perfilLay = findViewById<LinearLayout>(R.id.perfil)
        val privadoLay = findViewById<LinearLayout>(R.id.privado)
        val addamigoslay = findViewById<LinearLayout>(R.id.addamigos)

        addamigoslay.setOnClickListener {
            var mp : MediaPlayer? = MediaPlayer.create(this, R.raw.double_pop2)
            mp!!.start()
            mp!!.setOnCompletionListener {
                mp!!.release()
                mp = null
            }

            // There are three outcomes. Cancel does nothing, the positive button sends the
            // request, and the neutral button opens Amigos for this user.
            AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
                .setTitle(getString(R.string.alerta2))
                .setMessage(getString(R.string.aviso2))
                .setCancelable(true)
                .setNegativeButton(getString(R.string.cancelar)) { dialog, which ->
                }
                .setPositiveButton(getString(R.string.aviso3)) { dialog, which ->
                    val email = PreferenciasSalvarDados(this).dadosUsuario["id"]
                    // The sender's own id comes from the saved preferences, while the target user
                    // is identified by the "email" extra.
                    val emailoutro = intent.getStringExtra("email")
                    val nomeoutro = intent.getStringExtra("nome")
                    val fotooutro = intent.getStringExtra("foto")
                    // Each value is URL-encoded, so an & or = inside a name can't break the form
                    // fields. For example, "Ana & Bia" becomes "Ana+%26+Bia".
                    val postar =
                        "nome=${codificar(nomeoutro)}&foto=${codificar(fotooutro)}&email=${codificar(email)}&emailoutro=${codificar(emailoutro)}"
                    WebViewPostGet().Post_Get(
                        postar,
                        "http://chat-server.example:8080/dashboard/php/openfire/addamigos.php",
                        this
                    )
                    // The row is hidden and the toast is shown as soon as the call returns, with
                    // no check of any server reply. This also stops the user from sending the
                    // request twice from this screen.
                    addamigoslay.visibility = View.GONE
                    Toast.makeText(this, getString(R.string.adicionado3), Toast.LENGTH_LONG).show()
                }
                .setNeutralButton(getString(R.string.aviso4)) { dialog, which ->
                    DetailActivity.idOutroUsuario = intent.getStringExtra("email")
                    // The other user's id is stored on DetailActivity's static field just before
                    // Amigos is opened.
                    startActivity(Intent(this, Amigos::class.java))
                }
                .create().show()
        }

        perfilLay.setOnClickListener {
            var mp : MediaPlayer? = MediaPlayer.create(this, R.raw.double_pop2)
            mp!!.start()
            mp!!.setOnCompletionListener {
                mp!!.release()
                mp = null
            }
            // These three static fields are assigned before startActivity so DetailActivity can
            // read them when it comes up.
            DetailActivity.perfilDialog = true
            DetailActivity.activities = intent.getStringExtra("activities")
            DetailActivity.idOutroUsuario = intent.getStringExtra("email")

            // REORDER_TO_FRONT brings an existing DetailActivity instance forward instead of
            // stacking a new one.
            startActivity(
                Intent(this, DetailActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            )
        }

        privadoLay.setOnClickListener {
            var mp : MediaPlayer? = MediaPlayer.create(this, R.raw.double_pop2)
            mp!!.start()
            mp!!.setOnCompletionListener {
                mp!!.release()
                mp = null
            }
            // The private row just closes this screen through normal back navigation.
            onBackPressed()
        }
    }

    /**
     * A null value turns into the text "null" through toString before encoding, so a missing extra
     * is sent as that literal word.
     */
    private fun codificar(valor: String?): String {
        return URLEncoder.encode(valor.toString(), "UTF-8")
    }
}
