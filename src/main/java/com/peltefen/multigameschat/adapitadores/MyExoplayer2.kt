/*
 * Fetches a JSON array of posts with Volley and plays their audio in one shared ExoPlayer shown in
 * the activity's video_view2 view. pegarMusicas either reattaches a player that is already playing
 * or queues a GET whose success handler passes the response text to rodar. rodar creates or clears
 * the static player, adds a media item per matching post, binds it to the view and prepares it.
 * Both methods cast the context to Activity, so they need an activity context.
 */
package com.peltefen.multigameschat.adapitadores

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.JsonArrayRequest
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.peltefen.multigameschat.MyApplication
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.todoapp.ui.main.ModelPosts
import org.json.JSONArray

class MyExoplayer2 {


       fun pegarMusicas(context: Context){
        // A player that is already playing is just reattached to the view
        if (player != null && player!!.isPlaying){
            val playerView: PlayerView = (context as Activity).findViewById(R.id.video_view2)
            playerView.player = player
            return
        }
        // The limite parameter takes contarPosts2, 500 by default, which is also the number of
        // entries rodar scans.
        val url = "http://media-server.example:8080/dashboard/php/openfire/recuperardadospostsmusicas.php?limite=$contarPosts2"
           // Both the application instance and its queue are asserted non-null, so a missing one
           // throws before any request is queued.
           val fila = MyApplication.getInstance()!!.requestQueue!!
        val getDados = JsonArrayRequest(
            Request.Method.GET,url,null,
            { response ->
                Log.e("LALALALA27",response.toString())
                Log.e("LALALALA27",response.length().toString())
                rodar(response.toString(),context)
            },
            { error ->
                Log.e("LALALALA26",error.toString())
                // A failed request only shows a toast; the player and its items stay as they were.
                Toast.makeText(context,"ERROR INTERNET!!!",Toast.LENGTH_LONG).show()
            }
        )

        // 10,000 ms timeout, one retry and backoff multiplier 1.0, so at most two attempts of
        // 10,000 ms each.
        getDados.retryPolicy = DefaultRetryPolicy(10000,1,1.0f)
        fila.add(getDados)
       }


    fun rodar(dados:String,context: Context){
        // A paused or stopped player from an earlier call is reused with the new list, not left
        // unreleased (another chat's view may still show it)
        if (player == null) player = SimpleExoPlayer.Builder(context).build() else player!!.clearMediaItems()
        val arr = JSONArray(dados)
        Log.e("AVER",arr.toString())
        // The loop runs to contarPosts2 whatever the array length; with 30 posts, indexes 30 to
        // 499 throw from getJSONObject and are swallowed by the catch.
        if (contarPosts2!! >0){
            for (a in 0 until contarPosts2!!) {
                try{
                    val check: String = arr.getJSONObject(a).optString("audio")
                    // Only posts whose audio URL contains "webrstapp" are queued
                    if(check.contains("webrstapp")){
                        var post = ModelPosts()
                        post.setFoto(arr.getJSONObject(a).optString("foto"))
                        // toInt throws on an empty or non-numeric id, so such a post is skipped
                        // even when its audio matches.
                        post.setId(arr.getJSONObject(a).optString("id").toInt())
                        post.setAudio(arr.getJSONObject(a).optString("audio"))

                        val mediaItem = MediaItem.fromUri(post.getAudio()!!)
                        player!!.addMediaItem(mediaItem)
                    }
                }catch (e:java.lang.Exception){

                }
            }
        }
        // The view is bound even when no item matched, leaving it with a prepared player that has
        // an empty playlist.
        val playerView: PlayerView = (context as Activity).findViewById(R.id.video_view2)
        playerView.player = player
        player!!.prepare()
    }








    private var contarPosts2: Int?=500
    private var musicasListar = JSONArray()


    companion object {
        var listaComponentes: List<Componentes>? = null
        var simpleCache: SimpleCache? = null
        var leastRecentlyUsedCacheEvictor: LeastRecentlyUsedCacheEvictor? = null
        var exoDatabaseProvider: ExoDatabaseProvider? = null
        var exoPlayerCacheSize = (90 * 1024 * 1024).toLong() // 90 MiB
        var usPlayer: SimpleExoPlayer? = null
        // Kept in the companion so a later MyExoplayer2 instance finds and reuses the same player.
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var player: SimpleExoPlayer? = null
    }

}
