/*
 * Credits otacoins to a post's author in two steps: it reads the author's current balance from the
 * server, adds the reward, and posts the new total through WebViewPostGet.
 */
package com.peltefen.multigameschat.adapitadores

import android.content.Context
import android.util.Log
import com.android.volley.Request
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import com.peltefen.multigameschat.main.WebViewPostGet

class GanharOtavoins {

    // Credita o autor do post: 1 otacoin, mais 1 por midia (audio, video, imagem) do post.
    // RecipeAdapter4 so chama uma vez por usuario (lista likesotacoins).
    fun otacoins(context: Context, email: String, audio: String, video: String, imagem: String) {
        // A media field counts only when it is not blank and not the text "null"; audio "", video
        // "null" and imagem "a.jpg" give 1 + 1 = 2.
        val ganho = 1 + listOf(audio, video, imagem).count { it.isNotBlank() && it != "null" }
        val url = "http://app-server.example:8080/dashboard/php/openfire/recuperarotacoins.php?email=$email"
        Volley.newRequestQueue(context).add(JsonArrayRequest(Request.Method.GET, url, null, { response ->
            val conta = response.optJSONObject(0)
            // A missing row or an unreadable count starts from 0, so the total becomes just ganho.
            val total = (conta?.optString("otacoins")?.toLongOrNull() ?: 0L) + ganho
            WebViewPostGet().Post_Get("id=${conta?.optString("id") ?: ""}&email=$email&otacoins=$total",
                "http://app-server.example:8080/dashboard/php/openfire/addotacoins.php", context)
        }, { error -> Log.e("OTACOINS", error.toString()) }))
    }
}
