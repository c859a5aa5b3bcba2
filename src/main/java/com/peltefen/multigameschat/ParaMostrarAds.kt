/*
 * Shows one rewarded ad and then closes itself. An ad already waiting in Variaveis.mRewardedAd is
 * used first; otherwise one is loaded, stored there and handed to mostrar. Load failure, show
 * failure and dismissal each call finish, so the calling screen always gets control back.
 */
package com.peltefen.multigameschat

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Ad screen started by the games and the private chat: loads a rewarded ad into
 * Variaveis.mRewardedAd, shows it and closes. It gives no points.
 */
class ParaMostrarAds : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_para_mostrar_ads)
        val anuncio = Variaveis.mRewardedAd
        if (anuncio != null) {
            mostrar(anuncio)
        } else {
            RewardedAd.load(this, getString(R.string.sonofrewarded), AdRequest.Builder().build(),
                object : RewardedAdLoadCallback() {
                    override fun onAdLoaded(ad: RewardedAd) {
                        Variaveis.mRewardedAd = ad
                        mostrar(ad)
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        finish()
                    }
                })
        }
    }

    fun mostrar(anuncio: RewardedAd) {
        // The load callback arrives asynchronously, possibly after the user has left; a finishing
        // activity does not show the ad.
        if (isFinishing) return
        // A rewarded ad object can be shown only once, so the shared slot is cleared before
        // showing and a later visit loads a fresh ad.
        Variaveis.mRewardedAd = null
        anuncio.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                finish()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                finish()
            }
        }
        // The reward listener is empty, so watching to the end earns nothing here.
        anuncio.show(this) { }
    }
}
