/*
 * Reports the user's presence to the chat server by loading a GET URL in an off-screen WebView.
 * The stored id, name and profile picture come from PreferenciasSalvarDados. online and offline
 * build the same query and differ only in the modo value. Because a WebView is created, both
 * methods must run on the main thread.
 */
package com.peltefen.multigameschat.adapitadores

import android.content.Context
import android.webkit.WebView
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import java.net.URLEncoder
import java.util.Date

class OnlineOffLine {
    fun online(context: Context){
        var preferenciasSalvarDados = PreferenciasSalvarDados(context)
        var id = preferenciasSalvarDados.dadosUsuario!!["id"]
        var img = preferenciasSalvarDados.dadosUsuario!!["imagemperfil"]
        var name = preferenciasSalvarDados.dadosUsuario!!["nome"]
        // Nothing is sent when no id is stored. When an id exists, the name must also exist, or
        // name!! throws.
        if (id != null) {
            val wv = WebView(context)
            // Spaces are removed from the id before it is URL-encoded as the email parameter.
            id = id?.replace(" ", "")
            val tempo = Date()
            // When no picture is stored, img.toString() sends the text "null". The tempo parameter
            // carries the current time in milliseconds.
            wv.loadUrl("http://chat-server.example:8080/dashboard/php/openfire/onlineusers.php?email=" + URLEncoder.encode(id, "UTF-8") + "&nome=" + URLEncoder.encode(name!!, "UTF-8") + "&foto=" + URLEncoder.encode(img.toString(), "UTF-8") + "&modo=online&tempo=" + tempo.time)
        }
    }

    fun offline(context: Context){
        var preferenciasSalvarDados = PreferenciasSalvarDados(context)
        var id = preferenciasSalvarDados.dadosUsuario!!["id"]
        var img = preferenciasSalvarDados.dadosUsuario!!["imagemperfil"]
        var name = preferenciasSalvarDados.dadosUsuario!!["nome"]
        if (id != null) {
            val wv = WebView(context)
            id = id?.replace(" ", "")
            val tempo = Date()
            // Same request as in online, with modo set to offline.
            wv.loadUrl("http://chat-server.example:8080/dashboard/php/openfire/onlineusers.php?email=" + URLEncoder.encode(id, "UTF-8") + "&nome=" + URLEncoder.encode(name!!, "UTF-8") + "&foto=" + URLEncoder.encode(img.toString(), "UTF-8") + "&modo=offline&tempo=" + tempo.time)
        }
    }
}
