/*
 * Decides whether MainActivity4 should show an interstitial ad, allowing one only when a stored
 * timestamp is more than an hour old and the shared flag desativarAds is still true. iniciarAds
 * first creates the TempoAds store, which the time check then reads through ads, so the check
 * cannot run before it. If the hour has passed and MainActivity4 already holds a loaded ad, that
 * ad is shown. If no ad is held, one is loaded and only saved into MainActivity4.mInterstitialAd,
 * so a later call is the one that shows it. The callbacks clear that shared ad and hide
 * MainActivity4.parawait. When the ad is shown, a new timestamp is saved, which starts the next
 * hour-long wait.
 */
package com.peltefen.multigameschat.adapitadores

import android.util.Log
import android.view.View
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.salvos.TempoAds
import com.peltefen.multigameschat.todoapp.ui.main.tab4.MainActivity4
import java.util.Date

class NovaAberturaAdsMain4(var context: MainActivity4) {

    /**
     * Set by iniciarAds. Both isAdAvailable and wasLoadTimeMoreThanNHoursAgo dereference it with
     * !!, so they throw if called before iniciarAds.
     */
    internal var ads: TempoAds? = null
    private var loadTime: Long? = null
    private var isShowingAd = false

    companion object {

        /**
         * Shared by every instance in the process and starts as true. Once it is set to false,
         * iniciarAds does nothing until other code sets it back to true.
         */
        @JvmField
        public var desativarAds = true
    }

    fun iniciarAds() {
        ads = TempoAds(context)
        if (desativarAds) {
            if (isAdAvailable()) {
                // Reuses an ad that is already held. The flag is cleared before show, so a
                // repeated call cannot show the same ad twice.
                if (MainActivity4.mInterstitialAd != null) {
                    desativarAds = false
                    MainActivity4.mInterstitialAd!!.show(context)
                } else {
                    // No ad is held yet, so one is requested with the ad unit id from resources.
                    // The load callback stores the ad but does not show it.
                    var adRequest = AdRequest.Builder().build()
                    InterstitialAd.load(
                        context,
                        context.getString(R.string.sonofintersti),
                        adRequest,
                        object : InterstitialAdLoadCallback() {
                            // A failed load leaves no ad behind and hides the waiting view, so the
                            // screen is not left blocked.
                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                MainActivity4.mInterstitialAd = null
                                MainActivity4.parawait!!.visibility = View.GONE
                            }

                            // The stored ad is shown by a later iniciarAds call through the branch
                            // above. Its full-screen callbacks are attached here, before any show.
                            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                                MainActivity4.mInterstitialAd = interstitialAd
                                MainActivity4.mInterstitialAd!!.fullScreenContentCallback =
                                    object : FullScreenContentCallback() {
                                        // Each ad can be shown only once, so a dismissed ad is
                                        // dropped and the waiting view is hidden.
                                        override fun onAdDismissedFullScreenContent() {
                                            super.onAdDismissedFullScreenContent()
                                            MainActivity4.mInterstitialAd = null
                                            MainActivity4.parawait!!.visibility = View.GONE
                                        }

                                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                            super.onAdFailedToShowFullScreenContent(adError)
                                            MainActivity4.mInterstitialAd = null
                                            MainActivity4.parawait!!.visibility = View.GONE
                                        }

                                        // This call is reached only after isAdAvailable returned
                                        // true, so the check normally passes again. Saving the
                                        // current time then restarts the one-hour wait.
                                        override fun onAdShowedFullScreenContent() {
                                            super.onAdShowedFullScreenContent()
                                            if (wasLoadTimeMoreThanNHoursAgo(1)) {
                                                ads!!.salvarMensagemPreferencia(Date().time.toString())
                                            }
                                            desativarAds = false
                                            MainActivity4.mInterstitialAd = null
                                        }
                                    }
                            }
                        })
                }

            } else {
                // Less than an hour has passed, so no ad is shown for the rest of the process and
                // the waiting view is hidden.
                desativarAds = false
                MainActivity4.parawait!!.visibility = View.GONE
            }
        }
    }


    fun isAdAvailable(): Boolean {
        return wasLoadTimeMoreThanNHoursAgo(1)
    }

    // True when more than numHours have passed since the stored ad time
    internal fun wasLoadTimeMoreThanNHoursAgo(numHours: Long): Boolean {
        // Reads the stored "ads" value as epoch milliseconds. A value that is not numeric makes
        // toLong throw.
        loadTime = ads!!.dadosUsuario!!["ads"]?.toLong()
        Log.e("TIMW", loadTime.toString())
        // On the first run nothing is stored, so the current time is saved. The method then
        // returns false until an hour has gone by.
        if (loadTime == null){
            loadTime = Date().time
            ads!!.salvarMensagemPreferencia(loadTime.toString())
        }
        // Example: stored time 1000000 and now 4700000 gives a difference of 3700000, which is
        // above 3600000, so the result is true. A difference of exactly 3600000 gives false
        // because the comparison is strict.
        val dateDifference = Date().time - loadTime!!
        val numMilliSecondsPerHour = 3600000L
        return dateDifference > numMilliSecondsPerHour * numHours
    }

}
