package com.peltefen.multigameschat.todoapp.ui.main

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.peltefen.multigameschat.R

/**
 * Shows linkImagem full screen; tapping the image closes the screen.
 */
class ImagemVer : AppCompatActivity() {


    var imagem:ImageView? = null



    /**
     * The immersive mode here is not sticky, so the bars stay visible once revealed. Hiding them
     * again each time the window regains focus restores full screen.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUI()
        }
    }

    private fun hideSystemUI() {
        // Enables regular immersive mode.
        // For "lean back" mode, remove SYSTEM_UI_FLAG_IMMERSIVE.
        // Or for "sticky immersive," replace it with SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide the nav bar and status bar
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    // Shows the system bars by removing all the flags
    // except for the ones that make the content appear under the system bars.
    private fun showSystemUI() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_imagem_ver)
        imagem = findViewById(R.id.imagem)
        imagem!!.setOnClickListener(View.OnClickListener {

            finish()


        })
        // linkImagem is shared static state, so the caller must set it before this activity
        // starts.
        Glide.with(this).load(linkImagem).into(imagem!!)
    }




    companion object{
        /**
         * Exposed as a plain static field so Java code can read and write it directly.
         */
        @JvmField
        var linkImagem: String? = null
    }
}
