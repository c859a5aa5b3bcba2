package com.peltefen.multigameschat.mqtt

import kotlinx.coroutines.delay
import okhttp3.WebSocket

/**
 * Socket.on failure → delay(5000) → só reconecta se tiver WebSocket ativo,
 * e seta conectarNovo = true.
 */
class SocketFailureReconnect(
    private val webSocket: WebSocket?,
    private val mqtt: ChatPrivadoMqtt,
    private val listener: ChatPrivadoMqtt.SocketListener
) {

    suspend fun run() {
        // Waits five seconds before reconnecting, so a failing socket is not retried immediately.
        delay(5_000)

        if (webSocket != null) {
            mqtt.instantiateWebSocket(listener.activity)
        }

        // Set even when no socket existed, so every failure raises the flag.
        mqtt.conectarNovo = true
    }
}
