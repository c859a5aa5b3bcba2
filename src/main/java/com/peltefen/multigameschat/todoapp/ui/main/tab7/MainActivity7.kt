/*
 * A feed of video posts: MainActivity4 with only the server list name and the title changed.
 */
package com.peltefen.multigameschat.todoapp.ui.main.tab7

import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.todoapp.ui.main.tab4.MainActivity4

// Posts com video.
class MainActivity7 : MainActivity4() {
    override val lista = "recuperardadospostsvideos"
    override val titulo = R.string.posts_videos
}
