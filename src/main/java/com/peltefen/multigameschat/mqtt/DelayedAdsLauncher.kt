/*
 * Suspends the calling coroutine, then opens ParaMostrarAds using the chat activity as its
 * context.
 */
package com.peltefen.multigameschat.mqtt

import android.content.Intent
import com.peltefen.multigameschat.ParaMostrarAds
import kotlinx.coroutines.delay

/**
 * Após 10s dispara ParaMostrarAds.
 */
class DelayedAdsLauncher(private val mqtt: ChatPrivadoMqtt) {

    suspend fun run() {
        // A cancellable wait, so cancelling the coroutine here means the activity is never
        // started.
        delay(10_000)
        mqtt.startActivity(Intent(mqtt, ParaMostrarAds::class.java))
    }
}
