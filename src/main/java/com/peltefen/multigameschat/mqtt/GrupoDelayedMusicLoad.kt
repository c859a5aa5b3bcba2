/*
 * Waits five seconds, then runs MyExoplayer2().pegarMusicas on the UI thread.
 */
package com.peltefen.multigameschat.mqtt

import com.peltefen.multigameschat.adapitadores.MyExoplayer2
import kotlinx.coroutines.delay

suspend fun grupoDelayedMusicLoad(mqtt: ChatPublicoMqtt) {
    delay(5000)
    mqtt.runOnUiThread { MyExoplayer2().pegarMusicas(mqtt) }
}
