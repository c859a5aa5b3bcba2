/*
 * Opens the conversations screen. When FundoImagem has a saved background picture, Glide loads it
 * behind the layout. The ContatosMensagens sheet is then opened over this activity.
 */
package com.peltefen.multigameschat

import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.peltefen.multigameschat.adapitadores.ContatosMensagens

/**
 * Conversations screen: the user's background with the conversations sheet of ContatosMensagens
 * over it.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val fundo = FundoImagem(this).dadosUsuario["fundo"]
        // With no saved background, the layout's own image stays.
        if (fundo != null) {
            Glide.with(this).load(Uri.parse(fundo)).into(findViewById<ImageView>(R.id.fundoImagem))
        }
        ContatosMensagens().abrir(this)
    }
}
