/*
 * Supplies one grid cell per image URL, showing a short ID taken from the file name and the image
 * loaded by Glide. Tapping the image hands its URL to Notifi and finishes the hosting activity.
 * The click casts context to FromApp, so a different context throws on tap.
 */
package com.peltefen.multigameschat.todoapp.ui.main.fromapp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.adapitadores.Notifi

class RecipeAdapterFromApp(
        private val context: Context,
        private val dataSource: List<String>
) :
        BaseAdapter() {

    private val inflater: LayoutInflater
            //initialized by calling `.getSystemService(...)` on the `context`
            = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return dataSource.size
    }

    override fun getItem(position: Int): Any {
        return dataSource[position]
    }

    /**
     * Item ids are just positions, so they change when the list is rebuilt.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each call inflates a new row view; convertView is not read.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Get view for row item

        val rowView = inflater.inflate(R.layout.listaimagensemijins, parent, false)
        var titulo = rowView.findViewById(R.id.text1) as TextView
        var imagem = rowView.findViewById(R.id.myimage) as ImageView



        var dados = getItem(position)

        // Removes the public images prefix, leaving only the file name; a URL without that prefix
        // is kept whole.
        val arquivo = dados.toString().replace("http://webserver.example:8080/dashboard/php/uploads/otaku_anime_ultimate_chat/publicoImagens/", "", false)
        // At most the first 6 characters of the file name. For example, "a1b2c3d4.gif" gives
        // "ID: a1b2c3" and "a.gif" gives "ID: a.gif".
        titulo.text = "ID: "+ arquivo .take(6)

        Glide.with(context).load(dados.toString()).into(imagem)


        // The full URL, not the shortened ID, is passed to Notifi before the screen closes.
        imagem.setOnClickListener{

            Notifi.setImagerEmojis_e_Gifs( dados.toString())
            (context as FromApp).finish()
        }




        return rowView
    }

    private class ViewHolder {
        lateinit var thumbnailImageView: ImageView
        lateinit var detailTextView: TextView
    }
}
