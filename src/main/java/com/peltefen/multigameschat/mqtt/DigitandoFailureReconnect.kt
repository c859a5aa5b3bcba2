package com.peltefen.multigameschat.mqtt

import kotlinx.coroutines.delay

/**
 * Bloco após falha em webSocketDigitando:
 * delay(5000), reconecta digitando se existir e seta conectarNovoDigitando = true.
 */
class DigitandoFailureReconnect(
    private val mqtt: ChatPrivadoMqtt,
    private val digitando: ChatPrivadoMqtt.SocketListenerDigitando
) {

    suspend fun run() {
        // Five-second pause before retrying, as with the main socket.
        delay(5_000)

        if (mqtt.webSocketDigitando != null) {
            mqtt.instantiateWebSocketDigitando(digitando.activity)
        }

        // Raised on every failure, whether or not a reconnect was attempted.
        mqtt.conectarNovoDigitando = true
    }
}
