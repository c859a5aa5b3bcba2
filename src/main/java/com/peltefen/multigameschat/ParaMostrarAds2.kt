/*
 * Loads a new interstitial each time the screen opens, shows it and finishes. Unlike
 * ParaMostrarAds, nothing is cached between visits, so every opening waits for a full load. Load
 * failure, show failure and dismissal all end in finish, which returns to the public chat.
 */
package com.peltefen.multigameschat

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Ad screen of the public chat's loop: loads an interstitial, shows it and closes.
 */
class ParaMostrarAds2 : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_para_mostrar_ads)
        InterstitialAd.load(this, getString(R.string.sonofintersti), AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    // The load is asynchronous; if the activity is already finishing, the ad is
                    // dropped without being shown.
                    if (isFinishing) return
                    ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            finish()
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            finish()
                        }
                    }
                    // this@ParaMostrarAds2 is needed because a plain this here would be the load
                    // callback, not the Activity.
                    ad.show(this@ParaMostrarAds2)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    finish()
                }
            })
    }
}
