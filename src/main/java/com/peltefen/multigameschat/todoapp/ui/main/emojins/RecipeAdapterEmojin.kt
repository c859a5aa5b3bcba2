/*
 * Binds a list of full emoji image addresses to a GridView. Each cell shows a short ID label taken
 * from the file name and a thumbnail loaded by Glide. Tapping a thumbnail passes its address to
 * Notifi.setImagerEmojis_e_Gifs and closes the host screen, so the adapter must be created with an
 * EmojinsVer context.
 */
package com.peltefen.multigameschat.todoapp.ui.main.emojins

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

class RecipeAdapterEmojin(private val context: Context,
                          private val dataSource: List<String>) : BaseAdapter() {

    private val inflater: LayoutInflater
            = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return dataSource.size
    }

    override fun getItem(position: Int): Any {
        return dataSource[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A fresh row is inflated on every call and convertView is never reused.
        val rowView = inflater.inflate(R.layout.listaimagensemijins, parent, false)

        // Get title element
        val titleTextView = rowView.findViewById(R.id.text1) as TextView
        // Get thumbnail element
        val thumbnailImageView = rowView.findViewById(R.id.myimage) as ImageView

        val emoji= getItem(position)
        // Removing the base address leaves the file name. The label takes its first six
        // characters, so "abc123def.png" becomes "ID: abc123". The name must have at least six
        // characters, or substring throws.
        var arquivo=emoji.toString().replace("http://emojis.example/files/emojins/","")
        titleTextView.setText("ID: "+arquivo.substring(0,6))

        Glide.with(context)
            .load(emoji.toString())
            .into(thumbnailImageView)


        // The cast requires the adapter's context to be an EmojinsVer, as it is when rodar creates
        // it.
        thumbnailImageView.setOnClickListener {
            Notifi.setImagerEmojis_e_Gifs(emoji.toString())
            (context as EmojinsVer).finish()
        }


        return rowView
    }



    private class ViewHolder {
        lateinit var detailTextView: TextView
        lateinit var thumbnailImageView: ImageView
    }

}
