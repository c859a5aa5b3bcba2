/*
 * Makes sure the two shared Socket.IO clients stored on MyApplication exist and are connected.
 * Each one is created on first use, and connect is called only when the client is not already
 * connected. Repeated calls therefore leave live connections alone.
 */
package com.peltefen.multigameschat.adapitadores

import com.github.nkzawa.socketio.client.IO
import com.peltefen.multigameschat.MyApplication

class SocketsReconect {
    fun inicioReconectar(){

        if (MyApplication.socket == null) {
            MyApplication.socket = IO.socket("http://chat-server.example:3300")
            if (!MyApplication.socket!!.connected()) {
                MyApplication.socket!!.connect()
            }
        } else {
            if (!MyApplication.socket!!.connected()) {
                MyApplication.socket!!.connect()
            }
        }

        // socketprivado goes through the same create-then-connect steps on its own port,
        // independently of the first socket.
        if (MyApplication.socketprivado == null) {
            MyApplication.socketprivado = IO.socket("http://chat-server.example:4456")
            if (!MyApplication.socketprivado!!.connected()) {
                MyApplication.socketprivado!!.connect()
            }
        } else {
            if (!MyApplication.socketprivado!!.connected()) {
                MyApplication.socketprivado!!.connect()
            }
        }
    }
}
