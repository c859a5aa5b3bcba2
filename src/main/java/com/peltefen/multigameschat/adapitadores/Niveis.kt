/*
 * Shows a grid of 500 numbered level cells and starts the memory game for whichever unlocked level
 * the player taps. onCreate first makes sure the saved highest unlocked level exists, defaulting
 * it to 1. It may open the ad activity, loads the saved or default background image, and then
 * calls rodar to fill the grid. UsuariosAdapter reads that same saved level for every cell, so
 * cells up to it are drawn as unlocked and can be played. A tap on an unlocked cell writes the
 * level to Variaveis.nivelados before MamoryGame starts and this screen finishes.
 */
package com.peltefen.multigameschat.adapitadores

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.os.Vibrator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.peltefen.multigameschat.FundoImagem
import com.peltefen.multigameschat.ParaMostrarAds
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.Variaveis
import com.peltefen.multigameschat.main.MamoryGame
import com.peltefen.multigameschat.salvos.Nivel
import com.peltefen.multigameschat.todoapp.ui.main.ModelPerfil

import io.github.rockerhieu.emojicon.EmojiconTextView

class Niveis : AppCompatActivity() {


    /**
     * Filled by rodar with one ModelPerfil per level, whose nome is the level number as text; the
     * adapter shows and parses that text.
     */
    var listContents: MutableList<ModelPerfil>? = null
    private lateinit var gridView: GridView
    private lateinit var iniciar: Button
    /**
     * Preference store whose "nivel" entry holds the highest unlocked level as a string; it is
     * read here and again for each grid cell.
     */
    private lateinit var nivel: Nivel
    private lateinit var fundoImagem: FundoImagem
    private lateinit var fundoImagemView: ImageView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_niveis)

        nivel = Nivel(this)
        val nivelSalvo =nivel.dadosUsuario["nivel"]
        // On first launch the entry is missing, so level 1 is saved as unlocked; getView calls
        // toInt on this value and relies on it being present and numeric.
        if (nivelSalvo == null) {
            nivel.salvarMensagemPreferencia("1")
        }

        val myCustomFont = Typeface.createFromAsset(assets, "font/sketch3d.otf")

        //Fonte e texto do botão iniciar
        iniciar = findViewById(R.id.iniciar)
        iniciar.typeface = myCustomFont
        iniciar.text = getString(R.string.nivesgame)

        //Mostrar propaganda
        if (Variaveis.mRewardedAd==null){
            this.startActivity(Intent(this, ParaMostrarAds::class.java))
        }


        // permitAll lifts every StrictMode check on the main thread for the rest of the process.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        fundoImagem = FundoImagem(this)
        fundoImagemView = findViewById(R.id.fundoImagem)

        val resultFundo = fundoImagem.dadosUsuario["fundo"]

        // With no saved background, the default image is shown and also stored, so later launches
        // take the else branch and load the saved URI.
        if (resultFundo == null) {
            Glide.with(this).load("https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg").into(fundoImagemView)
            fundoImagem.salvarUsuarioPreferencia("https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg")
        } else {
            Glide.with(this).load(Uri.parse(resultFundo)).into(fundoImagemView)
        }

        gridView = findViewById(R.id.myGridView)

        //Distancia entre celulas
        gridView.setHorizontalSpacing(9)

        rodar()
    }

    fun rodar() {


            listContents = ArrayList(1)
            var x=0

            // The post-increment compares before adding, so the body runs 500 times with x from 1
            // to 500, giving cells "1" through "500".
            while (x++<500) {
                try {
                    val model_usuarios = ModelPerfil()
                    model_usuarios.nome=x.toString()
                    listContents!!.add(model_usuarios)
                }catch (e: Exception){
                    Log.e("CERTO",e.toString())
                }


                val adapter = UsuariosAdapter(listContents!!)
                gridView.setAdapter(adapter)
            }


    }


    /**
     * Inner so it can use the activity's assets, its nivel store and getSystemService.
     */
    inner class UsuariosAdapter(private var dataSet: MutableList<ModelPerfil>) : BaseAdapter() {
        private val inflater: LayoutInflater

        override fun getCount(): Int {
            return dataSet.size
        }

        override fun getItem(position: Int): Any {
            return dataSet[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        init {
            inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }


        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            val myCustomFont = Typeface.createFromAsset(assets, "font/sketch3d.otf")
            // A new row is inflated on every call, and each row gets its own colours and click
            // listener from the saved level.
            val convertView = inflater.inflate(R.layout.nivelmodel, parent, false)
            val amigosPerfil = convertView.findViewById<RelativeLayout>(R.id.amigosPerfil)
            val online = convertView.findViewById<EmojiconTextView>(R.id.online)
            val excluir = convertView.findViewById<ImageButton>(R.id.excluir)
            val niveisNumero = convertView.findViewById<TextView>(R.id.niveisNumero)


            niveisNumero.typeface = myCustomFont
            val model_perfil =dataSet[position]
            niveisNumero!!.text = model_perfil.nome

            // Read when the cell is bound and captured by the click listener below, so a tap is
            // checked against the level as it was at bind time.
            val niveis1 = nivel.dadosUsuario["nivel"].toString()

            // Níveis já liberados ficam azuis, os bloqueados vermelhos
            if (niveisNumero!!.text.toString().toInt()<=niveis1.toInt()){
                amigosPerfil!!.setBackgroundResource(R.drawable.azul)
                niveisNumero!!.setTextColor(Color.BLACK)
                online!!.setTextColor(Color.BLACK)
            }else{
                amigosPerfil!!.setBackgroundResource(R.drawable.vermelho)
                niveisNumero!!.setTextColor(Color.WHITE)
                online!!.setTextColor(Color.WHITE)
            }

            excluir!!.visibility = View.GONE
            amigosPerfil!!.setOnClickListener {
                val animation = AnimationUtils.loadAnimation(this@Niveis,  R.anim.shake)
                amigosPerfil.startAnimation(animation)
                // Each tap creates its own player, and the completion listener releases it once
                // the sound ends.
                var mplayer: MediaPlayer? = MediaPlayer.create(this@Niveis,  R.raw.double_pop2)
                mplayer!!.start()
                mplayer!!.setOnCompletionListener { mplayer!!.release()
                    mplayer = null }


                val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
                // Vibrate for milliseconds
                v.vibrate(100)
                if (niveisNumero!!.text.toString().toInt()<=niveis1.toInt()){
                       var level=model_perfil.nome!!.toInt()
                    // MamoryGame gets the chosen level through this shared field, and finish keeps
                    // the level grid off the back stack.
                    Variaveis.nivelados=level

                    this@Niveis.startActivity(Intent(this@Niveis, MamoryGame::class.java))
                    finish()
                }else{
                // Locked levels only shake, play the sound, vibrate and show this message.
                Toast.makeText(this@Niveis,getString(R.string.liberado), Toast.LENGTH_LONG).show()
                }
            }



            return convertView
        }



    }

}
