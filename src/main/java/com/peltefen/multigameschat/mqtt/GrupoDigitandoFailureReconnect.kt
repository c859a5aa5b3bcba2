/*
 * After five seconds, recreates the digitando socket only if one still exists, then sets
 * conectarNovoDigitando.
 */
package com.peltefen.multigameschat.mqtt

import kotlinx.coroutines.delay

suspend fun grupoDigitandoFailureReconnect(mqtt: ChatPublicoMqtt, digitando: ChatPublicoMqtt.SocketListenerDigitando) {
    delay(5000)
    if (mqtt.webSocketDigitando != null) {
        mqtt.instantiateWebSocketDigitando(digitando.activity)
    }

    mqtt.conectarNovoDigitando = true
}
