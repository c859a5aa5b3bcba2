/*
 * Sends JSON requests through the application's shared Volley queue without waiting for a result.
 * Each method builds one request for the given URL, attaches listeners that only log the reply or
 * the error, and adds it to the queue, so callers never receive the server's answer.
 * MyApplication's instance and its queue are force-unwrapped, so both must exist before any call.
 */
package com.peltefen.multigameschat.json

import android.content.Context
import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.JsonObjectRequest
import com.peltefen.multigameschat.MyApplication
import org.json.JSONArray
import org.json.JSONObject

class PostJson {

    /**
     * Sends the object as the POST body; the reply must parse as a JSON object, or Volley reports
     * it to the error listener.
     */
    fun post(json: JSONObject, context : Context, url : String){
        val queue = MyApplication.getInstance()!!.requestQueue!!
        val jsonObjectRequest = JsonObjectRequest(
            Request.Method.POST, url, json, Response.Listener {
                Log.e("LALALALA27", it.toString())
            },
            Response.ErrorListener{
                Log.e("LALALALA26", it.toString())
            }
        )
        queue.add(jsonObjectRequest)
    }

    /**
     * Same flow as post, but the body and the expected reply are JSON arrays.
     */
    fun postArray(json: JSONArray, context : Context, url : String){
        val queue = MyApplication.getInstance()!!.requestQueue!!
        val jsonArrayRequest = JsonArrayRequest(
            Request.Method.POST, url, json, Response.Listener {
                Log.e("LALALALA27", it.toString())
            },
            Response.ErrorListener{
                Log.e("LALALALA26", it.toString())
            }
        )
        queue.add(jsonArrayRequest)
    }

    fun delete(context : Context, url : String){
        val queue = MyApplication.getInstance()!!.requestQueue!!
        // With a null body, the DELETE carries no content, but the reply is still parsed as a JSON
        // object.
        val jsonObjectRequest = JsonObjectRequest(
            Request.Method.DELETE, url, null, Response.Listener {
                Log.e("LALALALA27", it.toString())
            },
            Response.ErrorListener{
                Log.e("LALALALA26", it.toString())
            }
        )
        queue.add(jsonObjectRequest)
    }
}
