/*
 * A feed of audio posts: MainActivity4 with only the server list name and the title changed.
 */
package com.peltefen.multigameschat.todoapp.ui.main.musicas

import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.todoapp.ui.main.tab4.MainActivity4

// Posts com audio.
class MainActivityMusicas : MainActivity4() {
    override val lista = "recuperardadospostsmusicas"
    override val titulo = R.string.posts_musicas
}
