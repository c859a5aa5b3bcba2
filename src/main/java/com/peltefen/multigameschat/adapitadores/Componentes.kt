package com.peltefen.multigameschat.adapitadores

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource

/**
 * A player and the media source prepared for it (MyExoplayer). Read as fields, set with setters.
 */
class Componentes {
    @JvmField var myPlay: SimpleExoPlayer? = null
    @JvmField var myMediaSource: MediaSource? = null

    fun setMyPlay(player: SimpleExoPlayer?) { myPlay = player }
    fun setMyMediaSource(source: MediaSource?) { myMediaSource = source }
}
