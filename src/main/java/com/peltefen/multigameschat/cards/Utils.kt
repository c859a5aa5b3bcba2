/*
 * Loads the list of profile cards, reading a cached JSON array from the app's files directory when
 * it exists and otherwise fetching the array over HTTP through the shared Volley request queue. A
 * successful fetch writes the cache, and a progress counter kept by SalvarProgressoCards marks how
 * many leading entries have already been shown. When the counter reaches the array length, it is
 * reset to "0" and the cache is deleted, so the next call fetches again. Two small helpers give
 * the display size and convert dp to pixels.
 */
package com.peltefen.multigameschat.cards

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonArrayRequest
import com.google.gson.GsonBuilder
import com.peltefen.multigameschat.MyApplication
import com.peltefen.multigameschat.main.DadosOffline
import com.peltefen.multigameschat.salvos.SalvarProgressoCards
import com.peltefen.multigameschat.todoapp.ui.main.ModelPerfil
import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import kotlin.jvm.JvmStatic
import org.json.JSONArray

object Utils {
    /**
     * Used only by the debug log in loadJSONFromAsset.
     */
    private const val TAG = "Utils"

    //converts json to object; without the cache file the list comes back empty and the server's
    //answer is handed to aoCarregar when it arrives
    fun loadProfiles(context: Context, aoCarregar: ((List<ModelPerfil>) -> Unit)? = null): List<ModelPerfil>? {
        return try {
            var posts: List<ModelPerfil>? = null
            val gson = GsonBuilder().create()
            // Whether this file exists decides between the offline path and the network path.
            val file = File(context.filesDir.toString() + "/memory.json")
            Log.e("VALORES",file.exists().toString())
            val sharedpreference = SalvarProgressoCards(context)
            val progresso = sharedpreference.dadosUsuario["cards"]
            // Seeds the counter with "0" on first use, because the Integer.parseInt calls below
            // need a numeric string under "cards".
            if(progresso == null){
                sharedpreference.salvarMensagemPreferencia("0")
            }

            if(file.exists()){
                val dadosOffline = DadosOffline().lerFile("memory",context)
                val guardados = JSONArray(dadosOffline)
                posts = ArrayList()
                val shared = SalvarProgressoCards(context)
                val items = shared.dadosUsuario
                // For example, with 10 cached profiles and progress "3", the loop adds indices 3
                // to 9, seven profiles; a non-numeric value throws, and the outer catch returns
                // null.
                val numero = Integer.parseInt(items["cards"] as String)
                // the saved progress is the index of the first profile still to show
                for (i in numero until guardados.length()) {
                    val post: ModelPerfil = gson.fromJson(guardados.getString(i),ModelPerfil::class.java)
                    posts.add(post)
                }

                // With progress 10 and 10 cached entries, the loop adds nothing, so this call
                // returns an empty list while the reset makes the next call fetch fresh data.
                if(numero >= guardados.length()){
                    shared.salvarMensagemPreferencia("0")
                    file.delete()
                }

            }else {

                val posts2: MutableList<ModelPerfil> = ArrayList()
                // If either value is null, the !! throws, the outer catch handles it and the
                // method returns null.
                val queue = MyApplication.getInstance()!!.requestQueue!!
                // The listener runs after this method has returned, so the caller gets the fetched
                // profiles only through aoCarregar.
                val jsonArrayRequest: JsonArrayRequest = JsonArrayRequest(Request.Method.GET, "http://server.example:8080/dashboard/php/openfire/recuperarusuario.php", null, Response.Listener<JSONArray?> { resposta: JSONArray? ->
                    Log.e("LALALALA27",resposta.toString())
                    Log.e("LALALALA27",resposta!!.length().toString())
                    // Caching the whole response means the next call takes the file branch and
                    // starts at the saved progress, not at index 0.
                    DadosOffline().gravarFile("memory",resposta.toString(),context)
                    for (i in 0 until resposta.length()) {
                        val post: ModelPerfil = gson.fromJson(resposta.getString(i), ModelPerfil::class.java)
                        posts2.add(post)

                    }
                    aoCarregar?.invoke(posts2)
                }, Response.ErrorListener { error: VolleyError? ->
                    Log.e("LALALALA26",error.toString())
                    // On a failed request, the cached file is used instead, and if reading,
                    // parsing or the progress lookup throws, the exception is swallowed and
                    // aoCarregar is not called.
                    try {
                        Log.e("RESPONSES", "That didn't work!")
                        val dadosOffline = DadosOffline().lerFile("memory",context)
                        val guardados = JSONArray(dadosOffline)
                        val shared = SalvarProgressoCards(context)
                        val items = shared.dadosUsuario
                        val numero = Integer.parseInt(items["cards"] as String)
                        for (i in numero until guardados.length()) {
                            val post: ModelPerfil = gson.fromJson(guardados.getString(i), ModelPerfil::class.java)
                            posts2.add(post)

                        }
                        aoCarregar?.invoke(posts2)
                    }catch (ex:Exception){}
                })

                // Each attempt has a 10-second timeout with Volley's default retry count, and a
                // backoff multiplier of 1 keeps every retry at the same 10 seconds.
                jsonArrayRequest.setRetryPolicy(DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1F
                ))
                queue.add(jsonArrayRequest)

                // The returned list is still empty and is the same object the listener fills
                // later.
                posts = posts2}



            posts
        } catch (ignored: Exception) {
            // Any failure before the request is queued gives null, unlike the empty list of the
            // network path.
            ignored.printStackTrace()
            null
        }
    }




    //converts asset to string
    private fun loadJSONFromAsset(context: Context, jsonFileName: String): String? {
        var json: String? = null
        json = try {
            val assets = context.assets
            Log.d(TAG, "path $jsonFileName")
            val `is` = assets.open(jsonFileName)
            val size = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            String(buffer, Charset.forName("UTF-8"))
        } catch (ignored: IOException) {
            ignored.printStackTrace()
            // A missing or unreadable asset yields null instead of throwing.
            return null
        }
        return json
    }

    fun getDisplaySize(windowManager: WindowManager): Point {
        return try {
            // Above JELLY_BEAN the default display's metrics give the width and height in pixels,
            // and otherwise or on an exception the result is Point(0, 0).
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                val display = windowManager.defaultDisplay
                val realMetrics = DisplayMetrics()
                display.getMetrics(realMetrics)
                Point(realMetrics.widthPixels, realMetrics.heightPixels)
            } else {
                Point(0, 0)
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
            Point(0, 0)
        }
    }

    /**
     * Lets Java callers write Utils.dpToPx without going through INSTANCE.
     */
    @JvmStatic
    fun dpToPx(dp: Int): Int {
        // Uses the system density, not a Context's, so 10 dp at density 2.625 gives 26.25,
        // truncated to 26.
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

}
