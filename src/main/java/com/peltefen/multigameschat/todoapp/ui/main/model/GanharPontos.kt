/*
 * A screen where watching rewarded ads earns points. onCreate shows the saved balance and preloads
 * an ad into the shared Variaveis.mRewardedAd slot. assistir takes the ad out of that slot, shows
 * it, and reloads another when it closes or fails to show. The reward callback calls ganhar, which
 * adds the amount to the stored points, posts the new total with the user's id to the server, and
 * refreshes the balance text.
 */
package com.peltefen.multigameschat.todoapp.ui.main.model

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.Variaveis
import com.peltefen.multigameschat.main.WebViewPostGet
import com.peltefen.multigameschat.salvos.Pontos
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados

/**
 * Earn points: each rewarded ad watched to the end adds its reward to the saved points and to
 * the server's record.
 */
class GanharPontos : AppCompatActivity() {

    private var pontos: Pontos? = null
    private var saldo: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ganhar_pontos)
        pontos = Pontos(this)
        saldo = findViewById(R.id.saldo)
        mostrarSaldo()
        carregarAnuncio()
    }

    fun carregarAnuncio() {
        // The slot is shared through Variaveis. An ad already held there is reused, and no second
        // load request is made.
        if (Variaveis.mRewardedAd != null) return
        RewardedAd.load(this, getString(R.string.sonofrewarded), AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    Variaveis.mRewardedAd = ad
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Variaveis.mRewardedAd = null
                }
            })
    }

    fun assistir(v: View?) {
        val anuncio = Variaveis.mRewardedAd
        // No ad is ready yet, so the user is asked to wait and a load starts. A later tap can then
        // succeed.
        if (anuncio == null) {
            Toast.makeText(this, getString(R.string.espere), Toast.LENGTH_LONG).show()
            carregarAnuncio()
            return
        }
        // an ad is shown once
        Variaveis.mRewardedAd = null
        // Both a normal close and a failed show trigger a reload, so the slot is refilled for the
        // next tap.
        anuncio.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                carregarAnuncio()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                carregarAnuncio()
            }
        }
        anuncio.show(this) { rewardItem -> ganhar(rewardItem.amount.toLong()) }
    }

    fun ganhar(ganhos: Long) {
        // A missing or non-numeric saved value counts as 0. For example, a saved "40" plus a
        // reward of 10 saves and posts 50.
        val novo = (pontos!!.dadosUsuario["pontos"]?.toLongOrNull() ?: 0L) + ganhos
        pontos!!.salvarMensagemPreferencia(novo.toString())
        val id = PreferenciasSalvarDados(this).dadosUsuario["id"]
        // The server receives the full new total, not the amount just earned.
        WebViewPostGet().Post_Get("pontos=$novo&email=$id",
            "http://server.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php", this)
        mostrarSaldo()
    }

    fun mostrarSaldo() {
        // Shows 0 when no points have been saved yet.
        saldo!!.text = "${getString(R.string.pontos)}: ${pontos!!.dadosUsuario["pontos"] ?: "0"}"
    }
}
