package com.peltefen.multigameschat.adapitadores

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.peltefen.multigameschat.R

/** Screen with the public rooms, one per language; a tap opens that room in ChatPublicoMqtt. */
class GruposTiposIdiomas : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.chat_publico)
        setContentView(GruposSheet.lista(this))
    }
}
