/*
 * Replaces failed WebView loads with a bundled offline page, and after every finished page injects
 * a script that clicks the first element with class playBtn.
 */
package com.peltefen.multigameschat.todoapp.ui.main

import android.webkit.WebView
import android.webkit.WebViewClient

internal class RecipeWebViewClient : WebViewClient() {
    override fun onReceivedError(webView: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        try {
            webView.stopLoading()
        } catch (e: Exception) {
            // falha ao parar o carregamento é ignorada
        }

        if (webView.canGoBack()) {
            webView.goBack()
        }

        webView.loadUrl("file:///android_asset/internetoff.html")

        super.onReceivedError(webView, errorCode, description, failingUrl)

    }

    override fun onPageFinished(view: WebView?, url: String?) {

        // This also runs on the offline page; if no playBtn element exists, the script fails
        // inside the page and not in Kotlin.
        view!!.loadUrl("javascript:(function() { " + "document.getElementsByClassName('playBtn')[0].click();" + " })()")
        super.onPageFinished(view, url)

    }
}
