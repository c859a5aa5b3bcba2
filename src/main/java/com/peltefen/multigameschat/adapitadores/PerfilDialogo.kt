/*
 * Shows another user's profile as a dialog-style activity, built from the intent extras "nome",
 * "foto", "email" and "activities". It offers four actions: view the full picture, open the
 * profile, start a private chat, or add the user as a friend. Each action plays a short pop sound.
 * The data is passed to the target activity through static fields on ImagemVer, DetailActivity or
 * ChatPrivadoMqtt, so those fields are set before the startActivity call that reads them.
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
import com.peltefen.multigameschat.mqtt.ChatPrivadoMqtt
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.todoapp.ui.main.ImagemVer
import com.peltefen.multigameschat.todoapp.ui.main.codificar
import io.github.rockerhieu.emojicon.EmojiconTextView

class PerfilDialogo : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_dialog)

        val profileImage: RoundedImageView = findViewById(R.id.profile_image)
        val nome: EmojiconTextView = findViewById(R.id.nome)

        nome.text = intent.getStringExtra("nome")

        // Carregar a imagem do perfil com Glide, exibindo o placeholder enquanto a imagem carrega
        Glide.with(this)
            .load(intent.getStringExtra("foto"))
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.perfil) // Placeholder enquanto a imagem é carregada
            )
            .into(profileImage)

        // ImagemVer takes the picture link from its static field, not from the intent, so the
        // field is set first.
        profileImage.setOnClickListener {
            var p = MediaPlayer.create(this, R.raw.double_pop2)
            p.start()
            // Every tap creates a new player, which is released once its sound finishes playing.
            p.setOnCompletionListener(MediaPlayer.OnCompletionListener {
                p.release()
                p = null
            })
            ImagemVer.linkImagem = intent.getStringExtra("foto")
            startActivity(Intent(this, ImagemVer::class.java))
        }

        val perfil: LinearLayout = findViewById(R.id.perfil)
        val privado: LinearLayout = findViewById(R.id.privado)
        val addamigos: LinearLayout = findViewById(R.id.addamigos)

        addamigos.setOnClickListener {
            var p = MediaPlayer.create(this, R.raw.double_pop2)
            p.start()
            p.setOnCompletionListener(MediaPlayer.OnCompletionListener {
                p.release()
                p = null
            })
            // Offers three choices: cancel does nothing, the positive button sends a friend
            // request, and the neutral button opens Amigos for this user.
            AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
                .setTitle(getString(R.string.alerta2))
                .setMessage(getString(R.string.aviso2))
                .setCancelable(true)
                .setNegativeButton(
                    getString(R.string.cancelar)
                ) { _, _ ->
                }
                .setPositiveButton(getString(R.string.aviso3)) { _, _ ->
                    val preferenciasSalvarDados = PreferenciasSalvarDados(this)

                    // The request sends this device's stored id as email and the viewed user's
                    // email as emailoutro. Each value is passed through codificar and joined into
                    // a form-style string.
                    val id = preferenciasSalvarDados.dadosUsuario["id"]
                    val emailadd = intent.getStringExtra("email")
                    val nome = intent.getStringExtra("nome")
                    val foto = intent.getStringExtra("foto")

                    val urldados = "nome=" + codificar(nome) + "&foto=" + codificar(foto) +
                            "&email=" + codificar(id) + "&emailoutro=" + codificar(emailadd)
                    // Right after the call returns, the add button is hidden and a confirmation
                    // toast is shown.
                    WebViewPostGet().Post_Get(urldados, "http://chat-server.example:8080/dashboard/php/openfire/addamigos.php", this)
                    addamigos.visibility = View.GONE
                    Toast.makeText(this, getString(R.string.adicionado3), Toast.LENGTH_LONG).show()
                }
                .setNeutralButton(
                    getString(R.string.aviso4)
                ) { _, _ ->
                    DetailActivity.idOutroUsuario = intent.getStringExtra("email")
                    // Amigos is opened with DetailActivity.idOutroUsuario pointing at the viewed
                    // user.
                    startActivity(Intent(this, Amigos::class.java))
                }
                .create()
                .show()
        }

        perfil.setOnClickListener {
            var p = MediaPlayer.create(this, R.raw.double_pop2)
            p.start()
            p.setOnCompletionListener(MediaPlayer.OnCompletionListener {
                p.release()
                p = null
            })
            // Fills the static fields that DetailActivity reads. FLAG_ACTIVITY_REORDER_TO_FRONT
            // brings an existing DetailActivity in the task to the front instead of creating a new
            // one.
            DetailActivity.perfilDialog = true
            DetailActivity.activities = intent.getStringExtra("activities")
            DetailActivity.idOutroUsuario = intent.getStringExtra("email")
            val i = Intent(this, DetailActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            startActivity(i)
        }

        privado.setOnClickListener {
            var p = MediaPlayer.create(this, R.raw.double_pop2)
            p.start()
            p.setOnCompletionListener(MediaPlayer.OnCompletionListener {
                p.release()
                p = null
            })
            // The chat partner's picture, name and id are passed through static fields before
            // ChatPrivadoMqtt starts.
            DetailActivity.imagemOutroUsuario = intent.getStringExtra("foto")
            DetailActivity.nomeOutroUsuario = intent.getStringExtra("nome")
            ChatPrivadoMqtt.idPrivado = intent.getStringExtra("email")
            startActivity(Intent(this, ChatPrivadoMqtt::class.java))
        }
    }
}
