/*
 * Builds one video card for the swipe deck and owns that card's player. onResolve releases any
 * player this card still holds and stops the shared MyExoplayer.usPlayer. It then creates a
 * looping, autoplaying player when the post has a real video link. Every swipe, in or out,
 * releases the player and adds one to the stored "videos" counter. An upward drag is passed to the
 * callback.
 */
package com.peltefen.multigameschat.cards

import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.mindorks.placeholderview.SwipeResolver
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.adapitadores.MyExoplayer
import com.peltefen.multigameschat.salvos.SalvarProgressoVideos
import com.peltefen.multigameschat.todoapp.ui.main.ModelPosts

/**
 * One video post of the video deck. It plays when it comes to the top; every swipe stops it and
 * adds one to the stored "videos" counter; dragging it up asks the callback to take it away.
 */
class TinderCardvideos(private val context: Context, private val post: ModelPosts, cardSize: Point, private val callback: Callback) : SwipeResolver {

    interface Callback {
        fun onSwipeUp()
    }

    private var player: SimpleExoPlayer? = null

    override fun onResolve(parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.tinder_card_videos_view, parent, false)
        view.findViewById<TextView>(R.id.cardNome).text = post.nome
        view.findViewById<TextView>(R.id.cardMensagem).text = post.mensagem
        // Releasing first means a second resolve of this card never leaves its earlier player
        // running underneath the new one.
        parar()
        MyExoplayer.usPlayer?.stop()
        // An empty video field or the text "null" leaves the card without a player.
        if (!post.video.isNullOrEmpty() && post.video != "null") {
            val componentes = MyExoplayer().iniciarExoplayer(context, post.video!!)
            player = componentes[0].myPlay
            MyExoplayer.usPlayer = player
            view.findViewById<PlayerView>(R.id.cardVideo).player = player
            player!!.setMediaSource(componentes[0].myMediaSource!!, true)
            player!!.repeatMode = Player.REPEAT_MODE_ONE
            player!!.playWhenReady = true
            player!!.prepare()
        }
        return view
    }

    override fun onSwipeIn(byTouch: Boolean) = swiped()

    override fun onSwipeOut(byTouch: Boolean) = swiped()

    override fun onSwipeUp() {
        callback.onSwipeUp()
    }

    private fun swiped() {
        parar()
        val salvar = SalvarProgressoVideos(context)
        // A stored "4" becomes "5"; a missing or non-numeric value counts as 0 and saves "1".
        val atual = salvar.dadosUsuario["videos"]?.toIntOrNull() ?: 0
        salvar.salvarMensagemPreferencia((atual + 1).toString())
    }

    private fun parar() {
        player?.let {
            it.release()
            // The shared reference is cleared only if it still points at this player, so a newer
            // card's player stays reachable.
            if (MyExoplayer.usPlayer === it) MyExoplayer.usPlayer = null
        }
        player = null
    }
}
