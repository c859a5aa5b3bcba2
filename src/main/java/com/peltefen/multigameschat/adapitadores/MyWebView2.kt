package com.peltefen.multigameschat.adapitadores

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.peltefen.multigameschat.R

class MyWebView2 {

    companion object {
        // A WebView da ultima linha criada; RecipeAdapter4 carrega nela os links de video de fora.
        @JvmField
        var webrstapp: WebView? = null
    }

    // Cria a WebView dentro da area de video da linha (R.id.imagerVer3).
    fun runWebView(context: Context, itemView: View) {
        val web = WebView(context)
        web.webChromeClient = WebChromeClient()
        web.webViewClient = WebViewClient()
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        itemView.findViewById<ViewGroup>(R.id.imagerVer3).addView(web, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        webrstapp = web
    }
}
