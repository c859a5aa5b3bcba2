/*
 * Shows an interstitial whenever the app comes back to the foreground. iniciar must be called once
 * with the application: it registers for activity lifecycle events and starts the first load. A
 * counter of started activities detects the step from background to foreground. At that step,
 * showAdIfAvailable shows the waiting ad; if no ad is ready or one is already showing, it only
 * starts another load.
 */
package com.peltefen.multigameschat.main

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.peltefen.multigameschat.MyApplication
import com.peltefen.multigameschat.R

/**
 * App-open ad: shows an ad each time the app comes back to the front (no activity was started
 * before), then loads the next one.
 */
class AppOpenManager : Application.ActivityLifecycleCallbacks {

    private var myApplication: MyApplication? = null
    private var appOpenAd: InterstitialAd? = null
    private var isShowingAd = false
    /**
     * Number of activities currently between onStart and onStop; 0 means no screen of the app is
     * visible.
     */
    private var iniciadas = 0

    fun iniciar(myApplication: MyApplication) {
        this.myApplication = myApplication
        myApplication.registerActivityLifecycleCallbacks(this)
        fetchAd()
    }

    fun fetchAd() {
        val app = myApplication ?: return
        InterstitialAd.load(app, app.getString(R.string.sonofintersti), AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    appOpenAd = ad
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    appOpenAd = null
                }
            })
    }

    fun showAdIfAvailable(activity: Activity) {
        val ad = appOpenAd
        if (isShowingAd || ad == null) {
            fetchAd()
            return
        }
        // An ad object can be shown only once, so it is taken out before showing and a replacement
        // is fetched after dismissal.
        appOpenAd = null
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                isShowingAd = true
            }

            override fun onAdDismissedFullScreenContent() {
                isShowingAd = false
                fetchAd()
            }
        }
        ad.show(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        iniciadas++
        if (iniciadas == 1) showAdIfAvailable(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        iniciadas--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
