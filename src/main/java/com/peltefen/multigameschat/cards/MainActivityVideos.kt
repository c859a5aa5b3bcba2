/*
 * Shows a deck of video post cards one at a time in a SwipeDirectionalView and keeps the shared
 * MyExoplayer player from playing on after the deck is reset or closed. onCreate keeps the screen
 * on, seeds the "videos" progress entry with "0" when missing, sizes the cards from the display
 * and deals the posts from UtilsVideos.loadPosts through the dar lambda. Reload rebuilds the deck
 * and stops any playing player, as onDestroy does. Each TinderCardvideos reports upward swipes
 * back through the Callback, which performs an accept swipe.
 */
package com.peltefen.multigameschat.cards

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mindorks.placeholderview.SwipeDecor
import com.mindorks.placeholderview.SwipeDirectionalView
import com.peltefen.multigameschat.FundoImagem
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.Variaveis
import com.peltefen.multigameschat.adapitadores.MyExoplayer
import com.peltefen.multigameschat.salvos.SalvarProgressoVideos
import com.peltefen.multigameschat.todoapp.ui.main.ModelPosts

class MainActivityVideos : AppCompatActivity(), TinderCardvideos.Callback {
    private var mSwipeView: SwipeDirectionalView? = null
    private var mContext: Context? = null
    private val mAnimationDuration = 300

    /**
     * Only the "videos" entry is read and seeded here; no handler in this class changes it
     * afterwards.
     */
    private var salvarProgressoVideos: SalvarProgressoVideos? = null
    private var progresso: String? = null

    private lateinit var fundoImagem: FundoImagem
    private var fundoImagemView: ImageView? = null

    private var isToUndo = false

    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maincard)

        // Configuração da imagem de fundo inicial
        fundoImagem = FundoImagem(this)

        // Keeps the display awake for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        salvarProgressoVideos = SalvarProgressoVideos(this)
        progresso = salvarProgressoVideos!!.dadosUsuario["videos"]
        if (progresso == null) {
            salvarProgressoVideos!!.salvarMensagemPreferencia("0")
        }
        mSwipeView = findViewById(R.id.swipeView)
        // Only 50 dp is reserved below the cards, so each video card is taller than a profile card
        // on the same display.
        val bottomMargin = UtilsVideos.dpToPx(50)
        val windowSize = UtilsVideos.getDisplaySize(windowManager)
        // One visible card means only the top post is laid out.
        mSwipeView!!.builder
            .setDisplayViewCount(1)//quantidade de cards em exibição embaixo
            .setIsUndoEnabled(true)
            .setSwipeVerticalThreshold(UtilsVideos.dpToPx(50))
            .setSwipeHorizontalThreshold(UtilsVideos.dpToPx(50))
            .setHeightSwipeDistFactor(10f)
            .setWidthSwipeDistFactor(5f)
            .setSwipeDecor(SwipeDecor()
                .setViewWidth(windowSize.x)
                .setViewHeight(windowSize.y - bottomMargin)
                .setViewGravity(Gravity.TOP)
                .setPaddingTop(20)
                .setSwipeAnimTime(mAnimationDuration)
                .setRelativeScale(0.01f))



        // Build a list of video cards
        val point = Point(windowSize.x, windowSize.y - bottomMargin)
        // Also deals the posts that loadPosts fetches from the server when no deck is saved.
        val dar = { posts: List<ModelPosts> -> for (post in posts) mSwipeView!!.addView(TinderCardvideos(this, post, point, this)) }
        // Deals the posts returned now and passes dar so loadPosts can deal more later; the !!
        // throws if it returns null.
        dar(UtilsVideos.loadPosts(this, dar)!!)
        //Recarrega a quantidade original de cartas definida em loadPosts
        findViewById<FloatingActionButton>(R.id.reload).setOnClickListener {
            mSwipeView!!.removeAllViews()
            // Deals each post directly instead of calling dar, so the player check below runs once
            // per added card.
            for (post in UtilsVideos.loadPosts(this, dar)!!) {
                mSwipeView!!.addView(TinderCardvideos(this, post, point, this))
                // After the first stop usPlayer is null, so later iterations skip this; a player
                // that exists but is not playing is left set.
                if(MyExoplayer.usPlayer!=null) {
                    if (MyExoplayer.usPlayer!!.isPlaying) {
                        MyExoplayer.usPlayer!!.stop()
                        MyExoplayer.usPlayer = null
                    }
                }
            }
        }
        findViewById<ImageButton>(R.id.undoBtn).setOnClickListener { mSwipeView!!.undoLastSwipe() }

        // Undoes the removal that just happened when isToUndo is set, then clears the flag so the
        // undo is not repeated.
        mSwipeView!!.addItemRemoveListener {
            if (isToUndo) {
                isToUndo = false
                mSwipeView!!.undoLastSwipe()
            }
        }

        mSwipeView!!.addItemRemoveListener {
            if (isToUndo) {
                isToUndo = false
                mSwipeView!!.undoLastSwipe()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Variaveis.setAtivarBotao(false)
        // Stops the shared player only if it is playing and clears the static reference.
        if(MyExoplayer.usPlayer!=null) {
            if (MyExoplayer.usPlayer!!.isPlaying) {
                MyExoplayer.usPlayer!!.stop()
                MyExoplayer.usPlayer = null
            }
        }
    }

    public override fun onSwipeUp() {
        // An upward swipe reported by a video card becomes an accept swipe of the top card.
        mSwipeView!!.doSwipe(true)
    }
}
