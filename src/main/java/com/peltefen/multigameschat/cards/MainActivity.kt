/*
 * Shows a deck of swipeable profile cards in a SwipeDirectionalView and counts how many cards the
 * user has judged with the buttons. onCreate sizes the deck from the display, deals the list from
 * Utils.loadProfiles through the dar lambda, and wires the reload, reject, accept and undo
 * buttons. The count is read from dadosUsuario["cards"], incremented and written back through
 * SalvarProgressoCards. Each TinderCard gets this activity as its Callback, so a card's onSwipeUp
 * comes back here as an accept swipe.
 */
package com.peltefen.multigameschat.cards

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mindorks.placeholderview.SwipeDecor
import com.mindorks.placeholderview.SwipeDirectionalView
import com.peltefen.multigameschat.FundoImagem
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.Variaveis
import com.peltefen.multigameschat.salvos.SalvarProgressoCards
import com.peltefen.multigameschat.todoapp.ui.main.ModelPerfil

class MainActivity : AppCompatActivity(), TinderCard.Callback {
    private var mSwipeView: SwipeDirectionalView? = null
    private var mContext: Context? = null
    /**
     * Passed to setSwipeAnimTime, so every card swipe animation shares this duration.
     */
    private val mAnimationDuration = 300

    private var salvarProgressoCards: SalvarProgressoCards? = null
    private var progresso: String? = null
    private var botoes: LinearLayout? = null

    private lateinit var fundoImagem: FundoImagem
    private var fundoImagemView: ImageView? = null

    /**
     * Read only by the item remove listener: when true, the next card removal is undone and the
     * flag is cleared, so one request undoes at most one swipe.
     */
    private var isToUndo = false

    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maincard)

        // Configuração da imagem de fundo inicial
        fundoImagem = FundoImagem(this)
        botoes = findViewById(R.id.botoes)
        botoes!!.visibility = View.VISIBLE

        salvarProgressoCards = SalvarProgressoCards(this)
        // A missing "cards" entry is seeded with "0" so the button handlers below always have a
        // number to parse.
        progresso = salvarProgressoCards!!.dadosUsuario["cards"]
        if (progresso == null) {
            salvarProgressoCards!!.salvarMensagemPreferencia("0")
        }
        mSwipeView = findViewById(R.id.swipeView)
        // Subtracted from the display height to size each card; for example, if dpToPx(160)
        // returns 320 on a 1080x1920 display, cards are 1080 by 1600 pixels.
        val bottomMargin = Utils.dpToPx(160)
        val windowSize = Utils.getDisplaySize(windowManager)
        mSwipeView!!.builder
                .setDisplayViewCount(3)//quantidade de cards em exibição embaixo
                .setIsUndoEnabled(true)
                .setSwipeVerticalThreshold(Utils.dpToPx(50))
                .setSwipeHorizontalThreshold(Utils.dpToPx(50))
                .setHeightSwipeDistFactor(10f)
                .setWidthSwipeDistFactor(5f)
                .setSwipeDecor(SwipeDecor()
                        .setViewWidth(windowSize.x)
                        .setViewHeight(windowSize.y - bottomMargin)
                        .setViewGravity(Gravity.TOP)
                        .setPaddingTop(20)
                        .setSwipeAnimTime(mAnimationDuration)
                        .setRelativeScale(0.01f)
                        .setSwipeInMsgLayoutId(R.layout.tinder_swipe_in_msg_view)
                        .setSwipeOutMsgLayoutId(R.layout.tinder_swipe_out_msg_view))



        // Build a list of Profile cards
        val point = Point(windowSize.x, windowSize.y - bottomMargin)
        // Also deals the profiles that loadProfiles fetches from the server when no deck is saved.
        val dar = { perfis: List<ModelPerfil> -> for (profile in perfis) mSwipeView!!.addView(TinderCard(this, profile, point, this)) }
        // The list loadProfiles returns is dealt at once, and dar is also handed to it to deal
        // more later; the !! throws if it returns null.
        dar(Utils.loadProfiles(this, dar)!!)
        //Recarrega a quantidade original de cartas definida em loadProfiles
        findViewById<FloatingActionButton>(R.id.reload).setOnClickListener {
            // Clearing first keeps the reloaded deck from stacking on top of cards still showing.
            mSwipeView!!.removeAllViews()
            dar(Utils.loadProfiles(this, dar)!!)
        }
        findViewById<ImageButton>(R.id.rejectBtn).setOnClickListener {
            mSwipeView!!.doSwipe(false)
            progresso = salvarProgressoCards!!.dadosUsuario["cards"]
            // Counts one more judged card, for example "4" becomes "5"; a stored value that is not
            // a number makes parseInt throw.
            salvarProgressoCards!!.salvarMensagemPreferencia((Integer.parseInt(progresso!!) + 1).toString())
        }
        findViewById<ImageButton>(R.id.acceptBtn).setOnClickListener {
            mSwipeView!!.doSwipe(true)
            progresso = salvarProgressoCards!!.dadosUsuario["cards"]
            // Same count update as reject, so accept and reject both advance the same counter.
            salvarProgressoCards!!.salvarMensagemPreferencia((Integer.parseInt(progresso!!) + 1).toString())
        }
        findViewById<ImageButton>(R.id.undoBtn).setOnClickListener { mSwipeView!!.undoLastSwipe() }

        // Runs after each card leaves the deck and only acts when isToUndo was set.
        mSwipeView!!.addItemRemoveListener {
            if (isToUndo) {
                isToUndo = false
                mSwipeView!!.undoLastSwipe()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared Variaveis button flag when this screen is destroyed.
        Variaveis.setAtivarBotao(false)
    }

    public override fun onSwipeUp() {
        // Callback from a TinderCard: an upward swipe is turned into a programmatic accept swipe
        // of the top card.
        mSwipeView!!.doSwipe(true)
    }
}
