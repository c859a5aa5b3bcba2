/*
 * Builds and shows a bottom-sheet menu over the calling screen, where each tile starts another
 * activity, opens another sheet, shares a store link or sends the app to the background. menu()
 * inflates the sheet layout, attaches one click listener per tile, then sets the sheet to open
 * expanded and not draggable before showing it. Every tile listener closes the sheet as part of
 * its action. The passed Context must be an Activity; if it is not, or any other step of building
 * the sheet throws, the exception is swallowed and no menu appears.
 */
package com.peltefen.multigameschat.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.cardview.widget.CardView

import com.google.android.gms.ads.AdView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.peltefen.multigameschat.Carteira
import com.peltefen.multigameschat.Entrar
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.adapitadores.ContatosMensagens
import com.peltefen.multigameschat.adapitadores.Denuncias
import com.peltefen.multigameschat.adapitadores.GruposSheet
import com.peltefen.multigameschat.adapitadores.Niveis
import com.peltefen.multigameschat.main.usuarios.UsuariosListaOline
import com.peltefen.multigameschat.openfire.Jogos
import com.peltefen.multigameschat.openfire.Loja
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.todoapp.ui.main.AddPosts
import com.peltefen.multigameschat.todoapp.ui.main.grupos.Grupos
import com.peltefen.multigameschat.todoapp.ui.main.model.GanharPontos
import com.peltefen.multigameschat.todoapp.ui.main.musicas.MainActivityMusicas
import com.peltefen.multigameschat.todoapp.ui.main.tab4.MainActivity4
import com.peltefen.multigameschat.todoapp.ui.main.tab6.MainActivity6
import com.peltefen.multigameschat.todoapp.ui.main.tab7.MainActivity7
import com.peltefen.multigameschat.todoapp.ui.main.usuarios.UsuariosLista

/**
 * Holds no state that menu() needs between calls, so a new instance can be created for each menu
 * opening.
 */
class MenuGeral {
    private var pegarId: String? = null
    /**
     * Called from an Activity, which is cast from the Context for the inflater, finish() and
     * moveTaskToBack(). Each call builds a fresh dialog and fresh listeners, so nothing carries
     * over from an earlier opening.
     */
    fun menu(activity: Context) {
        try {
            val dialog = BottomSheetDialog(activity)
            // Inflated with a null parent because the view is attached later through
            // setContentView on the dialog.
            val view = (activity as Activity).layoutInflater.inflate(
                R.layout.munusheet, null
            )
            val adView: AdView = view.findViewById(R.id.adView12)

            val myOtacoins: LinearLayout = view.findViewById(R.id.myOtacoins)
            // Opens the wallet screen with a plain launch and no flags, unlike the tiles that
            // reorder an existing instance.
            myOtacoins.setOnClickListener {
                activity.startActivity(
                    Intent(
                        activity,
                        Carteira::class.java
                    )
                )
                dialog.dismiss()
            }
            val memoria: LinearLayout = view.findViewById(R.id.memoria)
            memoria.setOnClickListener {
                activity.startActivity(
                    Intent(
                        activity,
                        Niveis::class.java
                    )
                )
                dialog.dismiss()
            }

            val perfil: CardView = view.findViewById(R.id.perfil)
            perfil.setOnClickListener {
                val intent = Intent(
                    activity,
                    DetailActivity::class.java
                )
                // REORDER_TO_FRONT brings an already running DetailActivity in this task to the
                // top instead of stacking a second copy.
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                activity.startActivity(intent)
                dialog.dismiss()
            }

            val online: CardView = view.findViewById(R.id.online)
            online.setOnClickListener {
                activity.startActivity(
                    Intent(
                        activity,
                        UsuariosListaOline::class.java
                    )
                )
                dialog.dismiss()
            }

            val addpost: CardView = view.findViewById(R.id.addpost)
            addpost.setOnClickListener {
                val intent = Intent(
                    activity,
                    AddPosts::class.java
                )
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                activity.startActivity(intent)
                // The calling activity is finished after the post screen starts, so Back from
                // AddPosts does not return to it.
                activity.finish()
                dialog.dismiss()
            }

            val chat: CardView = view.findViewById(R.id.chat)
            chat.setOnClickListener {
                // Swaps this menu for the groups sheet, which is opened on the same activity
                // before this one is dismissed.
                val gruposSheet = GruposSheet()
                gruposSheet.abrir(activity)
                dialog.dismiss()
            }

            val grupos: CardView = view.findViewById(R.id.grupos)
            grupos.setOnClickListener {
                val intent = Intent(
                    activity,
                    Grupos::class.java
                )
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                activity.startActivity(intent)
                dialog.dismiss()
            }

            val conversas: CardView = view.findViewById(R.id.conversas)
            conversas.setOnClickListener {
                // Opens the contacts sheet in place of this menu, in the same way as the chat
                // tile.
                val contatosMensagens = ContatosMensagens()
                contatosMensagens.abrir(activity)
                dialog.dismiss()
            }

            val musicas: CardView = view.findViewById(R.id.musicas)
            musicas.setOnClickListener {
                val intent = Intent(
                    activity,
                    MainActivityMusicas::class.java
                )
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                activity.startActivity(intent)
                dialog.dismiss()
            }

            val imagens: CardView = view.findViewById(R.id.imagens)
            imagens.setOnClickListener {
                activity.startActivity(
                    Intent(
                        activity,
                        MainActivity6::class.java
                    )
                )
                dialog.dismiss()
            }

            val videos: CardView = view.findViewById(R.id.videos)
            videos.setOnClickListener {
                val intent = Intent(
                    activity,
                    MainActivity7::class.java
                )
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                activity.startActivity(intent)
                dialog.dismiss()
            }

            val jogos: CardView = view.findViewById(R.id.jogos)
            jogos.setOnClickListener {
                val intent = Intent(
                    activity,
                    Jogos::class.java
                )
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                activity.startActivity(intent)
                dialog.dismiss()
            }

            val editar: CardView = view.findViewById(R.id.editar)
            editar.setOnClickListener {
                // Sends the user to the Entrar screen, reusing an existing instance when one is in
                // the task.
                val intent = Intent(
                    activity,
                    Entrar::class.java
                )
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                activity.startActivity(intent)
                dialog.dismiss()
            }

            val loja: CardView = view.findViewById(R.id.loja)
            loja.setOnClickListener {
                activity.startActivity(
                    Intent(
                        activity,
                        Loja::class.java
                    )
                )
                dialog.dismiss()
            }

            val posts: CardView = view.findViewById(R.id.posts)
            posts.setOnClickListener {
                val intent = Intent(
                    activity,
                    MainActivity4::class.java
                )
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                // startActivityIfNeeded launches only when the target differs from the current
                // activity. If the menu is opened from MainActivity4 itself, nothing starts and
                // the sheet just closes.
                activity.startActivityIfNeeded(intent, 0)
                dialog.dismiss()
            }

            val amigos: CardView = view.findViewById(R.id.amigos)
            amigos.setOnClickListener {
                val preferencias = PreferenciasSalvarDados(activity)
                // The saved user data is read as a map on every tap, so a change to the stored id
                // is picked up without reopening the menu.
                val dadosUsuarioLogado = preferencias.dadosUsuario
                val emailUsuario = dadosUsuarioLogado["id"]
                // The other user's id may also be stored as the text "null"
                if (DetailActivity.idOutroUsuario != null && DetailActivity.idOutroUsuario != "null") {
                    pegarId = DetailActivity.idOutroUsuario
                } else {
                    pegarId = emailUsuario
                }
                // Amigos is started with no extras; the id chosen above is not passed in the
                // intent.
                activity.startActivity(Intent(activity, Amigos::class.java))
                dialog.dismiss()
            }

            val compartilhar: CardView = view.findViewById(R.id.compartilhar)
            compartilhar.setOnClickListener {
                // Builds a text share intent and wraps it in a chooser, so the user picks the
                // target app each time rather than a default being used.
                val share = Intent(Intent.ACTION_SEND)
                share.type = "text/plain"
                share.putExtra(Intent.EXTRA_SUBJECT, "Download APP Play Store!")
                share.putExtra(
                    Intent.EXTRA_TEXT,
                    "Download APP Play Store!\uD83D\uDC47\u270C" + "  https://play.google.com/store/apps/details?id=com.peltefen.chatanimesfans"
                )
                activity.startActivity(Intent.createChooser(share, "Share App!"))
                dialog.dismiss()
            }

            val ranking: CardView = view.findViewById(R.id.ranking)
            ranking.setOnClickListener {
                val intent =
                    Intent(activity, RankingPontos::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                activity.startActivity(intent)
                dialog.dismiss()
            }

            val sair: CardView = view.findViewById(R.id.sair)
            sair.setOnClickListener {
                dialog.dismiss()
                // The whole task is moved to the background instead of finishing activities, so
                // returning to the app resumes the same screen stack.
                activity.moveTaskToBack(true)
            }

            val pontos: CardView = view.findViewById(R.id.pontos)
            pontos.setOnClickListener {
                val intent =
                    Intent(activity, GanharPontos::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                activity.startActivity(intent)
                dialog.dismiss()
            }

            val usuarios: CardView = view.findViewById(R.id.usuarios)
            usuarios.setOnClickListener {
                val intent =
                    Intent(activity, UsuariosLista::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                activity.startActivity(intent)
                dialog.dismiss()
            }

            // The moderators, who receive the reports, also get the reports screen
            val denuncias: CardView = view.findViewById(R.id.denuncias)
            // The id is read once, when the menu is built, and decides the visibility of the
            // reports tile for this opening only.
            val meuId = PreferenciasSalvarDados(activity).dadosUsuario["id"]
            // This only ever sets VISIBLE. For any other id, the tile keeps whatever visibility
            // the layout gives it.
            if (meuId == "b32f9d9a887af327" || meuId == "1635277394237") denuncias.visibility = View.VISIBLE
            denuncias.setOnClickListener {
                activity.startActivity(Intent(activity, Denuncias::class.java))
                dialog.dismiss()
            }

            // With dragging off, a swipe cannot close the sheet. Because setCancelable(true)
            // follows, Back and a tap outside still dismiss it.
            dialog.getBehavior().setDraggable(false)
            // Opening straight in the expanded state shows the whole tile grid at once instead of
            // a collapsed peek height.
            dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED)
            dialog.setCancelable(true)
            // The content view is set before show() so the sheet measures its height from the
            // inflated layout.
            dialog.setContentView(view)
            dialog.show()
        } catch (e: Exception) {
        }
    }
}
