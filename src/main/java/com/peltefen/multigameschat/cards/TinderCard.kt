package com.peltefen.multigameschat.cards

import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.mindorks.placeholderview.SwipeResolver
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.salvos.SalvarProgressoCards
import com.peltefen.multigameschat.todoapp.ui.main.ModelPerfil

/**
 * One profile card of the deck. A swipe by hand adds one to the stored "cards" counter (the
 * buttons count on their own); dragging the card up asks the callback to accept it.
 */
class TinderCard(private val context: Context, private val profile: ModelPerfil, cardSize: Point, private val callback: Callback) : SwipeResolver {

    interface Callback {
        fun onSwipeUp()
    }

    override fun onResolve(parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.tinder_card_view, parent, false)
        view.findViewById<TextView>(R.id.cardNome).text = profile.nome
        view.findViewById<TextView>(R.id.cardPontos).text = context.getString(R.string.pontos) + ": " + profile.pontos
        Glide.with(context).load(profile.foto).into(view.findViewById<ImageView>(R.id.cardFoto))
        return view
    }

    override fun onSwipeIn(byTouch: Boolean) {
        if (byTouch) contar()
    }

    override fun onSwipeOut(byTouch: Boolean) {
        if (byTouch) contar()
    }

    override fun onSwipeUp() {
        callback.onSwipeUp()
    }

    private fun contar() {
        val salvar = SalvarProgressoCards(context)
        val atual = salvar.dadosUsuario["cards"]?.toIntOrNull() ?: 0
        salvar.salvarMensagemPreferencia((atual + 1).toString())
    }
}
