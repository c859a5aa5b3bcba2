package com.peltefen.multigameschat.mqtt

import com.peltefen.multigameschat.adapitadores.MyExoplayer2
import kotlinx.coroutines.delay

/**
 * Após 5s carrega as músicas do MyExoplayer2 na thread de UI.
 */
class DelayedMusicLoader(private val mqtt: ChatPrivadoMqtt) {

    suspend fun run() {
        delay(5_000)
        // Only the wait runs in the coroutine; the load itself is posted to the UI thread.
        mqtt.runOnUiThread {
            MyExoplayer2().pegarMusicas(mqtt)
        }
    }
}
