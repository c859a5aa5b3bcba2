/*
 * After five seconds, recreates the main socket only when the passed webSocket is non-null, then
 * sets conectarNovo.
 */
package com.peltefen.multigameschat.mqtt

import kotlinx.coroutines.delay
import okhttp3.WebSocket

suspend fun grupoSocketFailureReconnect(webSocket: WebSocket?, mqtt: ChatPublicoMqtt, listener: ChatPublicoMqtt.SocketListener) {
    delay(5000)
    if (webSocket != null) mqtt.instantiateWebSocket(listener.activity)
    mqtt.conectarNovo = true
}
