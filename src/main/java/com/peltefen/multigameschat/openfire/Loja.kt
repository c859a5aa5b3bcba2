/*
 * A shop screen that lists thirteen items in a grid and shows the saved points balance. onCreate
 * builds the items, hands them to RecipeAdapterLoja and fetches the profile's objects into the
 * companion counters. The balance is read again from the saved points on onResume and whenever the
 * window gets focus back. The companion keeps the points store and counters static, so other
 * classes read the same values.
 */
package com.peltefen.multigameschat.openfire

import android.os.Bundle
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.salvos.Pontos
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados

/**
 * Shop: RecipeAdapterLoja lists the items and makes each purchase against pegarPontos.
 */
class Loja : AppCompatActivity() {

    companion object {
        private var pontos: Pontos? = null

        // read from the saved points on every use, so each purchase sees the balance the last one left
        val pegarPontos: Long?
            get() = pontos?.dadosUsuario?.get("pontos")?.toLongOrNull() ?: 0L

        // the profile's objects as the server holds them; a purchase adds one
        var esfera1: Int? = 0
        var esfera2: Int? = 0
        var esfera3: Int? = 0
        var esfera4: Int? = 0
        var esfera5: Int? = 0
        var esfera6: Int? = 0
        var esfera7: Int? = 0
        var cobra: Int? = 0
        var anticobra: Int? = 0
        var gifs: String? = null
    }

    private var saldo: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loja)
        // pegarPontos gives 0 until this store exists.
        pontos = Pontos(applicationContext)
        saldo = findViewById(R.id.saldo)

        val itens = ArrayList<MenuAdapterLoja>()
        // Seven spheres: for i = 3 the item is id "14", name "esfera3", price "15"; prices run
        // from 5 to 35.
        for (i in 1..7) itens.add(MenuAdapterLoja((11 + i).toString(), "esfera$i", (i * 5).toString(), "esfera$i"))
        itens.add(MenuAdapterLoja("19", "anticobra", "5", "anticobra"))
        // Five mascots: for i = 5 the item is id "29", name "mascote5", price "50".
        for (i in 1..5) itens.add(MenuAdapterLoja((24 + i).toString(), "mascote$i", (i * 10).toString(), "mascote$i"))
        findViewById<GridView>(R.id.gridLoja).adapter = RecipeAdapterLoja(this, itens)

        pegarObjetos()
    }

    override fun onResume() {
        super.onResume()
        saldo!!.text = "${getString(R.string.pontos)}: $pegarPontos"
    }

    // back from a purchase dialog
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) saldo!!.text = "${getString(R.string.pontos)}: $pegarPontos"
    }

    fun pegarObjetos() {
        // The saved "id" is sent as the email parameter.
        val id = PreferenciasSalvarDados(this).dadosUsuario["id"]
        val url = "http://shop.example:8080/dashboard/php/openfire/recuperarobjetosperfil.php?email=$id"
        // A new request queue is made for each call, and failures are ignored.
        Volley.newRequestQueue(this).add(JsonArrayRequest(Request.Method.GET, url, null, { response ->
            if (response.length() != 0) {
                val json = response.getJSONObject(0)
                // A missing or non-numeric value gives 0, since optString returns an empty string
                // and toIntOrNull then gives null.
                esfera1 = json.optString("esfera1").toIntOrNull() ?: 0
                esfera2 = json.optString("esfera2").toIntOrNull() ?: 0
                esfera3 = json.optString("esfera3").toIntOrNull() ?: 0
                esfera4 = json.optString("esfera4").toIntOrNull() ?: 0
                esfera5 = json.optString("esfera5").toIntOrNull() ?: 0
                esfera6 = json.optString("esfera6").toIntOrNull() ?: 0
                esfera7 = json.optString("esfera7").toIntOrNull() ?: 0
                cobra = json.optString("cobra").toIntOrNull() ?: 0
                anticobra = json.optString("anticobra").toIntOrNull() ?: 0
                gifs = json.optString("gifs")
            }
        }, { }))
    }
}
