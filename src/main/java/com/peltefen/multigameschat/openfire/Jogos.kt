/*
 * A menu screen whose three handlers each open one game activity: the memory game levels, the
 * profile card deck or the video card deck.
 */
package com.peltefen.multigameschat.openfire

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.adapitadores.Niveis
import com.peltefen.multigameschat.cards.MainActivityVideos
import com.peltefen.multigameschat.cards.MainActivity as CardsPerfis

/**
 * The games: memory game levels, the profile deck and the video deck.
 */
class Jogos : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jogos)
    }

    /**
     * The View parameter matches the click-handler signature; the view itself is not read.
     */
    fun memoria(v: View?) {
        startActivity(Intent(this, Niveis::class.java))
    }

    fun perfis(v: View?) {
        startActivity(Intent(this, CardsPerfis::class.java))
    }

    fun videos(v: View?) {
        startActivity(Intent(this, MainActivityVideos::class.java))
    }
}
