/*
 * A feed of photo posts: MainActivity4 with only the server list name and the title changed.
 */
package com.peltefen.multigameschat.todoapp.ui.main.tab6

import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.todoapp.ui.main.tab4.MainActivity4

// Posts com foto.
class MainActivity6 : MainActivity4() {
    override val lista = "recuperardadospostsfotos"
    override val titulo = R.string.posts_fotos
}
