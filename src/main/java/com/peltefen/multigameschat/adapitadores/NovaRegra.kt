/*
 * Shows the rules screen. Cancel sends the whole task to the background and saves nothing. Accept
 * saves "Aceito" through NovaRegraSalvar, opens MainActivity4 and finishes this screen, so
 * pressing back does not return to it.
 */
package com.peltefen.multigameschat.adapitadores

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.salvos.NovaRegraSalvar
import com.peltefen.multigameschat.todoapp.ui.main.tab4.MainActivity4

class NovaRegra : AppCompatActivity() {
    private var novaRegra: NovaRegraSalvar? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nova_regra)


        novaRegra = NovaRegraSalvar(this)
        val botaoCancelar = findViewById<Button>(R.id.cancelar)
        botaoCancelar.setOnClickListener {
            moveTaskToBack(true)
        }
        val aceito = findViewById<Button>(R.id.aceito)
        aceito.setOnClickListener {
            novaRegra!!.salvarMensagemPreferencia("Aceito")
            startActivity(Intent(this, MainActivity4::class.java))
            finish()
        }
    }
}
