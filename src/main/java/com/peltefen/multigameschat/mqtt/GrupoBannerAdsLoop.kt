/*
 * Waits ten minutes, then on the UI thread builds a fresh ad request, loads and shows the banner,
 * and starts ParaMostrarAds2. After another pause it hides and destroys the banner and calls
 * looperAds. Each UI block swallows any exception, so a null admobBanner skips the rest of that
 * block.
 */
package com.peltefen.multigameschat.mqtt

import android.content.Intent
import android.view.View
import com.google.android.gms.ads.AdRequest
import com.peltefen.multigameschat.ParaMostrarAds2
import kotlinx.coroutines.delay

suspend fun grupoBannerAdsLoop(mqtt: ChatPublicoMqtt) {
    delay(600000) // 10 minutes
    mqtt.runOnUiThread{
        try {
            mqtt.adRequest = AdRequest.Builder().build()
            mqtt.admobBanner!!.loadAd(mqtt.adRequest)
            mqtt.admobBanner!!.visibility = View.VISIBLE
            mqtt.startActivity(Intent(mqtt, ParaMostrarAds2::class.java))
        }catch (ignored:Exception){}
    }
    // The banner stays visible for one minute (60000 ms) before teardown.
    delay(60000)
    mqtt.runOnUiThread {
        try {
            mqtt.admobBanner!!.visibility = View.GONE
            mqtt.adRequest = null
            mqtt.admobBanner!!.destroy()
            mqtt.looperAds()
        }catch (ignored:Exception){}
    }
}
