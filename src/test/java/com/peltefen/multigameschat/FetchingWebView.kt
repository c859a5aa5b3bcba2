package com.peltefen.multigameschat

import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import java.net.HttpURLConnection
import java.net.URL

// The host's WebView: Robolectric's records a loaded URL but fetches nothing, where Android's
// loads it. The app sends many of its backend calls by loading a URL in a WebView, so this one
// also requests http URLs (GET, or POST for postUrl) in the background, as a device would.
@Implements(WebView::class)
class FetchingWebView : ShadowWebView() {
    @Implementation
    override fun loadUrl(url: String?) {
        super.loadUrl(url)
        ultima = url
        fetch(url, null)
    }

    @Implementation
    fun postUrl(url: String?, postData: ByteArray?) {
        fetch(url, postData)
    }

    companion object {
        // the URL last loaded in any WebView, as the page it asked the server for
        @JvmStatic var ultima: String? = null
    }

    private fun fetch(url: String?, body: ByteArray?) {
        if (url == null || !url.startsWith("http")) return
        Thread {
            try {
                val c = URL(url.replace(" ", "%20")).openConnection() as HttpURLConnection
                if (body != null) {
                    c.doOutput = true
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                    c.outputStream.use { it.write(body) }
                }
                c.inputStream.use { it.readBytes() }
            } catch (e: Exception) {
            }
        }.start()
    }
}
