/*
 * Shows the points ranking. Each server answer is saved through Ranking before it is drawn; when a
 * later request fails, the saved copy under "ranking" is drawn instead. With nothing saved, the
 * list stays empty. rodar maps each array element to a ModelPerfil with Gson and keeps the
 * server's order.
 */
package com.peltefen.multigameschat.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.gson.GsonBuilder
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.salvos.Ranking
import com.peltefen.multigameschat.todoapp.ui.main.ModelPerfil
import com.peltefen.multigameschat.todoapp.ui.main.RankingAdapter
import org.json.JSONArray

/**
 * Users ranked by points, as the server orders them; the last list is kept for offline use.
 */
class RankingPontos : AppCompatActivity() {

    private var recyclerView: RecyclerView? = null
    private var ranking: Ranking? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ranking_pontos)
        ranking = Ranking(this)
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(this)

        val url = "http://server.example:8080/dashboard/php/openfire/recuperarranking.php"
        Volley.newRequestQueue(this).add(StringRequest(Request.Method.GET, url, { response ->
            ranking!!.salvarMensagemPreferencia(response)
            rodar(response)
        }, {
            val salvo = ranking!!.dadosUsuario["ranking"]
            if (salvo != null) rodar(salvo)
        }))
    }

    fun rodar(json: String) {
        try {
            val gson = GsonBuilder().create()
            val lista = JSONArray(json)
            val usuarios = ArrayList<ModelPerfil>()
            for (i in 0 until lista.length()) {
                // getString returns each element's JSON text, which Gson maps onto ModelPerfil
                // field by field.
                usuarios.add(gson.fromJson(lista.getString(i), ModelPerfil::class.java))
            }
            // The adapter is set only after every element has parsed; a single bad element leaves
            // the screen as it was.
            recyclerView!!.adapter = RankingAdapter(this, usuarios)
        } catch (e: Exception) {
        }
    }
}
