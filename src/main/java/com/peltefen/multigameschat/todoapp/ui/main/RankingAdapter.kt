/*
 * Shows a ranked list of user profiles in a RecyclerView. Each card gets a ModelPerfil's name, its
 * post, message and XP counts, and two images loaded by Glide. Tapping a card plays a short sound.
 * On newer Android versions it then opens PerfilDialogo with a shared-element transition; on older
 * ones it shows a dialog offering a private chat, adding a friend, or opening the profile. The
 * adapter keeps the context and list it was built with, and the top-level codificar URL-encodes
 * the friend request's form fields.
 */
package com.peltefen.multigameschat.todoapp.ui.main

import android.app.Activity
import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.adapitadores.PerfilDialogo
import com.peltefen.multigameschat.main.DetailActivity
import com.peltefen.multigameschat.main.WebViewPostGet
import com.peltefen.multigameschat.mqtt.ChatPrivadoMqtt
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados

import io.github.rockerhieu.emojicon.EmojiconTextView

import java.net.URLEncoder

internal class RankingAdapter(
    private var context: Context,
    private var dataSet: List<ModelPerfil>?
) : RecyclerView.Adapter<RankingAdapter.ViewHolder>() {
    /**
     * Shared by all binds and flipped on every onBindViewHolder call, so a card's animation
     * depends on bind order rather than its position; scrolling away and back can give the same
     * position the other animation.
     */
    private var animacao = true

    /**
     * Looks up the card's views once per inflated row so later binds reuse them; each holder also
     * builds its own PreferenciasSalvarDados from the row's context.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(
        v
    ) {
        val fundoImagemGrupo: RoundedImageView
        val foto: RoundedImageView
        val quadro: RelativeLayout
        val nomeGrupo: EmojiconTextView
        val nomeAdimin: EmojiconTextView
        val tempo: TextView
        val prefer: PreferenciasSalvarDados
        val comSemSenha: ImageView

        init {
            fundoImagemGrupo = v.findViewById(R.id.fundoImagemGrupo)
            foto = v.findViewById(R.id.perfilImagem)
            quadro = v.findViewById(R.id.quadro4)
            nomeGrupo = v.findViewById(R.id.nomeGrupo)
            nomeAdimin = v.findViewById(R.id.nome3)
            tempo = v.findViewById(R.id.tempo)
            prefer = PreferenciasSalvarDados(v.context)
            comSemSenha = v.findViewById(R.id.comSemSenha)
        }
    }

    /**
     * The row is inflated without attaching it to the parent, since the RecyclerView attaches it
     * itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(
            viewGroup.context
        ).inflate(R.layout.rankingmodel, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Alterna entre animação 1 e 2 a cada item
        if (animacao) {
            animacao = false
            viewHolder.quadro.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.perfil
                )
            )
        } else {
            animacao = true
            viewHolder.quadro.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.perfil2
                )
            )
        }
        // dataSet must be non-null here and in getItemCount, since the !! throws a
        // NullPointerException otherwise.
        val p = dataSet!![position]
        if (p.nome != null) {
            viewHolder.nomeAdimin.text = p.nome
        } else {
            viewHolder.nomeAdimin.text = "No Name"
        }
        // Only pontos decides which text is shown; posts and mensagens are concatenated as they
        // are, so a null count appears as the text null. With posts 3, mensagens 12 and pontos 40,
        // the result is the publicacao label and 3, then the mensagens label and 12 on a new line,
        // then "XP: 40".
        if (p.pontos != null) {
            viewHolder.nomeGrupo.text = (context.getString(R.string.publicacao)
                    + p.posts + "\n" + context.getString(R.string.mensagens)
                    + p.mensagens + "\n" + "XP: " + p.pontos)
        } else {
            viewHolder.nomeGrupo.text = "No Name"
        }
        // Both images are resized to 300 by 300 pixels and show noimage if loading fails.
        Glide.with(context).load(p.foto).override(300, 300)
            .error(R.drawable.noimage)
            .into(viewHolder.foto)
        Glide.with(context).load(p.imagemfundo).override(300, 300)
            .error(R.drawable.noimage)
            .into(viewHolder.fundoImagemGrupo)

        // A new listener is set on every bind and captures this bind's p, so a recycled holder
        // always opens the item it currently shows.
        viewHolder.quadro.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The player releases itself when the sound ends; the activity start or dialog
                // below does not wait for the sound.
                var mediaPlayer: MediaPlayer? = MediaPlayer.create(context, R.raw.double_pop2)
                mediaPlayer!!.start() // no need to call prepare(); create() does that for you
                mediaPlayer.setOnCompletionListener(MediaPlayer.OnCompletionListener { mp ->
                    mediaPlayer!!.release()
                    mediaPlayer = null
                })

                val intent = Intent()
                intent.setClass(context, PerfilDialogo::class.java)
                intent.putExtra("foto", p.foto)
                intent.putExtra("email", p.email)
                intent.putExtra("nome", p.nome)
                intent.putExtra("activities", "usuarios")

                // From API 21 up, the tapped card is the shared element named "transition". This
                // needs context to be an Activity, or the cast throws a ClassCastException. The
                // dialog branch runs only below API 21.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val options = ActivityOptions
                        .makeSceneTransitionAnimation(context as Activity, view, "transition")
                    context.startActivity(intent, options.toBundle())
                } else {
                    val alert = AlertDialog.Builder(
                        context, AlertDialog.THEME_HOLO_DARK
                    ).setTitle(
                        context.getString(
                            R.string.alerta2
                        )
                    )
                        .setMessage(
                            context.getString(
                                R.string.aviso2
                            )
                        )
                        .setCancelable(true).setNegativeButton(
                            context.getString(
                                R.string.chat_privado
                            )
                        ) { dialogInterface, i ->
                            ChatPrivadoMqtt.setIdPrivado(p.email)
                            // The partner id is set on ChatPrivadoMqtt before the activity starts,
                            // so that call has to come first.
                            val intent = Intent(context, ChatPrivadoMqtt::class.java)
                            context.startActivity(intent)
                        }.setNeutralButton(
                            (context.getString(
                                R.string.adda
                            )
                                    + " " + context.getString(
                                R.string.amigos
                            ))
                        ) { dialogInterface, i ->
                            val prefs = PreferenciasSalvarDados(context)
                            // The current user's own stored id is sent as email, and the tapped
                            // profile's email as emailoutro.
                            val email = prefs.dadosUsuario.get("id")
                            // Each value goes through codificar, so an & or = inside a name or
                            // photo URL cannot split the form body.
                            val dados = "nome=" + codificar(p.nome) +
                                    "&foto=" + codificar(p.foto) +
                                    "&email=" + codificar(email) +
                                    "&emailoutro=" + codificar(p.email)
                            WebViewPostGet().Post_Get(
                                dados,
                                "http://webserver.example:8080/dashboard/php/openfire/addamigos.php",
                                context
                            )
                            // The toast is shown as soon as Post_Get returns, without checking any
                            // result from it.
                            Toast.makeText(
                                context,
                                context.getString(R.string.adicionado3),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        .setPositiveButton(
                            context.getString(
                                R.string.myperfil
                            )
                        ) { dialogInterface, i ->
                            DetailActivity.setIdOutroUsuario(p.email)
                            // The id set on DetailActivity just above selects the profile;
                            // REORDER_TO_FRONT brings an existing DetailActivity forward instead
                            // of stacking another.
                            val intent = Intent(context, DetailActivity::class.java)
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            context.startActivity(intent)
                        }.create()

                    alert.show()
                }
            }
        })

    }

    override fun getItemCount(): Int {
        return dataSet!!.size
    }
}

// A form or query value, URL-encoded; the adapters and screens send their values through it.
internal fun codificar(valor: Any?): String {
    // A null value becomes the string "null" through toString before encoding, and spaces become
    // plus signs as in form encoding.
    return URLEncoder.encode(valor.toString(), "UTF-8")
}
