/*
 * Turns a list of MenuAdapter entries into menu rows, each showing the entry's name and an icon
 * chosen by its id string "1" to "11". Icons load through Glide, with R.drawable.loading shown
 * until each one is ready. Tapping a row plays a short click sound, then starts the screen matched
 * to that same id by calling startActivityIfNeeded on the hosting MyMenu. Each click branch casts
 * the context to MyMenu, so the adapter must be built with that activity as its context. An id
 * outside "1" to "11" gets no icon load, and its click plays the sound but opens nothing.
 */
package com.peltefen.multigameschat.openfire

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.peltefen.multigameschat.MainActivity
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.mqtt.ChatPublicoMqtt
import com.peltefen.multigameschat.todoapp.ui.main.grupos.Grupos
import com.peltefen.multigameschat.todoapp.ui.main.model.GanharPontos
import com.peltefen.multigameschat.todoapp.ui.main.musicas.MainActivityMusicas
import com.peltefen.multigameschat.todoapp.ui.main.tab4.MainActivity4
import com.peltefen.multigameschat.todoapp.ui.main.tab6.MainActivity6
import com.peltefen.multigameschat.todoapp.ui.main.tab7.MainActivity7
import com.peltefen.multigameschat.todoapp.ui.main.usuarios.UsuariosLista

/**
 * Rows appear in the order of dataSource, and a row's position indexes straight into that list.
 */
class RecipeAdapterMenu(
    private val context: Context,
    private val dataSource: List<MenuAdapter>
) : BaseAdapter() {

    /**
     * The inflater is fetched once from the context and reused by every getView call.
     */
    private val inflater: LayoutInflater
    = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Every entry becomes a row, with no filtering, so an empty list shows an empty menu.
     */
    override fun getCount(): Int {

        return dataSource.size

    }

    /**
     * Returns the MenuAdapter entry typed as Any, so callers must cast it back.
     */
    override fun getItem(position: Int): Any {

        return dataSource[position]

    }

    /**
     * The id is just the position, so the third row gets 2.
     */
    override fun getItemId(position: Int): Long {

        return position.toLong()

    }


    /**
     * A fresh row is inflated on every call and convertView is not reused, so the text, icon load
     * and click listener are all bound to a new view each time.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // Get view for row item
        val rowView = inflater.inflate(R.layout.mymenu, parent, false)

        // Clicks are handled on this LinearLayout, so taps on the icon or text inside it reach the
        // same listener.
        val layout = rowView.findViewById<LinearLayout>(R.id.itemMenu)

        val textView = rowView.findViewById(R.id.text1) as TextView


        val imageView = rowView.findViewById(R.id.myimage) as ImageView


        // Despite the name, this is the data entry for this row, and its id picks both the icon
        // and the destination.
        val adapter = dataSource[position]

     textView.text = adapter.getNome()

        // Icon for each menu entry id
        if(adapter.id == "1") {
            // Ids are compared by exact string equality, so "01" or " 1" matches no branch and the
            // ImageView keeps whatever the layout gives it.
            Glide.with(context).load(R.drawable.conversas2)
                .placeholder(R.drawable.loading).into(imageView)
        }else if(adapter.id == "2")
        {
            Glide.with(context).load(R.drawable.posts)
                .placeholder(R.drawable.loading).into(imageView)
        }else if(adapter.id == "3")
        {
            Glide.with(context).load(R.drawable.chat55)
                .placeholder(R.drawable.loading).into(imageView)

        }else if(adapter.id == "4")
        {
            Glide.with(context).load(R.drawable.grupos4)
                .placeholder(R.drawable.loading).into(imageView)

        }else if(adapter.id == "5")
        {
            Glide.with(context).load(R.drawable.musicas2)
                .placeholder(R.drawable.loading).into(imageView)
        }
        else if(adapter.id == "6")
        {
            Glide.with(context).load(R.drawable.videos2)
                .placeholder(R.drawable.loading).into(imageView)

        }
        else if(adapter.id == "7")
        {
            Glide.with(context).load(R.drawable.fotos2)
                .placeholder(R.drawable.loading).into(imageView)

        }
        else if(adapter.id == "8")
        {
            Glide.with(context).load(R.drawable.dinheiro3)
                .placeholder(R.drawable.loading).into(imageView)

        }
        else if(adapter.id == "9")
        {
            Glide.with(context).load(R.drawable.usuarios2)
                .placeholder(R.drawable.loading).into(imageView)

        }
        else if(adapter.id == "10")
        {
            Glide.with(context).load(R.drawable.jogos)
                .placeholder(R.drawable.loading).into(imageView)

        }
        else if(adapter.id == "11")
        {
            Glide.with(context).load(R.drawable.loja)
                .placeholder(R.drawable.loading).into(imageView)

        }
            // The lambda captures this row's entry, so each row navigates by its own id no matter
            // when it is tapped.
            layout.setOnClickListener {

            // Click sound; the player is released once playback completes
            var mp: MediaPlayer? = null
            // A new player is made on every tap, so quick repeated taps play overlapping sounds,
            // and each is freed by its own listener.
            mp = MediaPlayer.create(context, R.raw.double_pop2)
            mp!!.start()
            // mp is a local var captured by this lambda, so setting it to null clears the
            // reference created by this same click.
            mp.setOnCompletionListener {
                mp!!.release()
                mp = null
            }
                // Destinations by id: 1 MainActivity, 2 MainActivity4, 3 ChatPublicoMqtt, 4
                // Grupos, 5 MainActivityMusicas, 6 MainActivity7, 7 MainActivity6, 8 GanharPontos,
                // 9 UsuariosLista, 10 Jogos, 11 Loja.
                if (adapter.id == "1") {

                    // startActivityIfNeeded with requestCode -1 asks for no result, and it starts
                    // nothing when the caller itself is the activity that would handle the intent.
                    val intent: Intent =
                        Intent(context, MainActivity::class.java)

                    // setFlags replaces the whole flag set on each call, so after these three
                    // calls only FLAG_ACTIVITY_REORDER_TO_FRONT is in effect.
                    intent.run { setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) }
                    (context as MyMenu).startActivityIfNeeded(
                        intent,
                        -1
                    )}
                else if (adapter.id == "2") {

                    val intent: Intent = Intent(context, MainActivity4::class.java)

                    intent.run { setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) }
                    (context as MyMenu).startActivityIfNeeded(
                        intent,
                        -1
                    )}
                else if (adapter.id == "3") {
                    // The group id is set on the class before the intent is built, so it is
                    // already in place when ChatPublicoMqtt starts.
                    ChatPublicoMqtt.setIdGrupo("otaku_animes")

                    val intent: Intent = Intent(context, ChatPublicoMqtt::class.java)

                    // This branch sets only REORDER_TO_FRONT, which gives the same flags as the
                    // others once their setFlags overwrites are counted.
                    intent.run { setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) }
                    (context as MyMenu).startActivityIfNeeded(
                        intent,
                        -1
                    )}
                    else if (adapter.id == "4") {

                    val intent: Intent = Intent(context, Grupos::class.java)


                    intent.run { setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) }
                    (context as MyMenu).startActivityIfNeeded(
                        intent,
                        -1
                    )}
                else if (adapter.id == "5") {

                    val intent: Intent = Intent(context, MainActivityMusicas::class.java)


                    intent.run { setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) }
                    (context as MyMenu).startActivityIfNeeded(
                        intent,
                        -1
                    )}
                else if (adapter.id == "6") {

                    val intent: Intent = Intent(context, MainActivity7::class.java)


                    intent.run { setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) }
                    (context as MyMenu).startActivityIfNeeded(
                        intent,
                        -1
                    )}
                else if (adapter.id == "7") {

                    val intent: Intent = Intent(context, MainActivity6::class.java)


                    intent.run { setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) }
                    (context as MyMenu).startActivityIfNeeded(
                        intent,
                        -1
                    )}
                else if (adapter.id == "8") {

                    val intent: Intent = Intent(context, GanharPontos::class.java)


                    intent.run { setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) }
                    (context as MyMenu).startActivityIfNeeded(
                        intent,
                        -1
                    )}
                else if (adapter.id == "9") {

                    val intent: Intent = Intent(context, UsuariosLista::class.java)


                    intent.run { setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) }
                    (context as MyMenu).startActivityIfNeeded(
                        intent,
                        -1
                    )}
                else if (adapter.id == "10") {

                    val intent: Intent = Intent(context, Jogos::class.java)


                    intent.run { setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) }
                    (context as MyMenu).startActivityIfNeeded(
                        intent,
                        -1
                    )}
                else if (adapter.id == "11") {

                    val intent: Intent = Intent(context, Loja::class.java)


                    intent.run { setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) }
                    (context as MyMenu).startActivityIfNeeded(
                        intent,
                        -1
                    )}}
        // The returned row already has its listener attached, so nothing more is needed to make it
        // clickable.
        return rowView

    }

}
