package com.peltefen.multigameschat.main

import android.content.Context
import android.util.Log
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

/**
 * Sends a form POST in the background. dados is the body as the callers build it
 * ("a=b&c=d"), sent as it is; the answer is only logged.
 */
class WebViewPostGet {

    companion object {
        private var fila: RequestQueue? = null
    }

    fun Post_Get(dados: String, url: String, context: Context) {
        if (fila == null) fila = Volley.newRequestQueue(context.applicationContext)
        val request = object : StringRequest(Request.Method.POST, url,
            Response.Listener { resposta -> Log.d("POST_GET", "$url -> $resposta") },
            Response.ErrorListener { erro -> Log.e("POST_GET", "$url -> $erro") }) {
            override fun getBodyContentType() = "application/x-www-form-urlencoded; charset=UTF-8"
            override fun getBody() = dados.toByteArray(Charsets.UTF_8)
        }
        fila!!.add(request)
    }
}
