/*
 * Checks whether the server is reachable by loading a status page in an off-screen WebView and
 * recording the outcome in the static conectado. The value is null while the check runs, false
 * once any load error is reported, and true only if the page finishes with no error. The result
 * arrives asynchronously, so callers must read conectado later, not when isConectado returns.
 */
package com.peltefen.multigameschat.adapitadores

import android.content.Context
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class VerificarConexao {
    companion object{
        @JvmField
        var conectado: Boolean? = null
    }

    fun isConectado(context: Context) {
        // A WebView has to be created on the main thread, so this method must be called from
        // there.
        val web = WebView(context)
        web.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Because false is never overwritten by onPageFinished, a single error decides the
                // whole check.
                conectado = false
                Log.e("WERT12", conectado.toString())
                super.onReceivedError(view, request, error)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Loaded with no error: the server is reachable
                if (conectado == null) conectado = true
                super.onPageFinished(view, url)
            }
        }
        web.settings.javaScriptEnabled
        // Each check starts unknown, so an earlier failure doesn't stick
        conectado = null
        web.loadUrl("http://chat-server.example:8080/dashboard/status/")
    }
}
