package com.peltefen.multigameschat

import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.peltefen.multigameschat.todoapp.ui.main.ModelMensagem2
import io.github.rockerhieu.emojicon.EmojiconEditText

/**
 * State shared between screens while the app runs (nothing here is saved).
 */
object Variaveis {
    // memory game: the level chosen in Niveis
    var nivelados: Int? = null
    // rewarded ad loaded by ParaMostrarAds
    var mRewardedAd: RewardedAd? = null
    // wallet: balance text and otacoins count
    var saldoP: String? = null
    var myOtacoins: Int? = null

    // comments of the post open in DetailActivity
    var exitText: EmojiconEditText? = null
    var myRecyclerView: RecyclerView? = null
    var dadosComentaris: String? = null
    var listaMensagemComentarios: MutableList<ModelMensagem2> = ArrayList()
    var idItem: Int? = null
    var dadosID: String? = null
    var nomeID: String? = null
    var emailID: String? = null
    // true while the comments panel is closed
    var comentairosL: Boolean? = true
    // true while the video/audio panel is closed
    var fecharvideoaudio: Boolean = true

    // card decks: buttons enabled
    @JvmField var ativarBotao: Boolean = true
    fun setAtivarBotao(ativar: Boolean) { ativarBotao = ativar }
}
