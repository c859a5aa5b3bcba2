/*
 * Shows the user's otacoins balance. Each time the screen resumes it asks the server for the
 * account row keyed by the saved user id, and mostrar writes the count to the label. mostrar also
 * stores the count and its text in Variaveis so other screens can read them. onCreate shows 0
 * first, so the label has a value before the answer arrives. The purchase button opens the
 * LojaComprar catalogue.
 */
package com.peltefen.multigameschat

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import com.peltefen.multigameschat.adapitadores.LojaComprar
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados

/**
 * Wallet: the otacoins the server holds for the user, and the way to the otacoins catalogue.
 */
class Carteira : AppCompatActivity() {

    private var saldo: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_carteira)
        saldo = findViewById(R.id.saldo)
        mostrar(0)
    }

    override fun onResume() {
        super.onResume()
        pegarOtacoins()
    }

    fun pegarOtacoins() {
        val id = PreferenciasSalvarDados(this).dadosUsuario["id"]
        val url = "http://app-server.example:8080/dashboard/php/openfire/recuperarotacoins.php?email=$id"
        Volley.newRequestQueue(this).add(JsonArrayRequest(Request.Method.GET, url, null, { response ->
            if (response.length() != 0) {
                // The first row's otacoins field is read as text; a missing or non-numeric value
                // such as "12a" shows as 0, and an empty array also shows 0.
                mostrar(response.getJSONObject(0).optString("otacoins").toIntOrNull() ?: 0)
            } else {
                mostrar(0)
            }
        }, { }))
    }

    fun mostrar(otacoins: Int) {
        Variaveis.myOtacoins = otacoins
        Variaveis.saldoP = "$otacoins ${getString(R.string.otacoins)}"
        saldo!!.text = Variaveis.saldoP
    }

    fun comprar(v: View?) {
        startActivity(Intent(this, LojaComprar::class.java))
    }
}
