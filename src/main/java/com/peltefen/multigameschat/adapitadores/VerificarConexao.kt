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
        var pegarBoolean: Boolean? = null
    }

    fun isConectado(context: Context) {
        val web = WebView(context)
        web.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                pegarBoolean = false
                Log.e("WERT12", pegarBoolean.toString())
                super.onReceivedError(view, request, error)
            }
        }
        web.settings.javaScriptEnabled
        web.loadUrl("http://chat-server.example:8080/dashboard/status/")
    }
}
