/*
 * Shows a grid of GIF URLs. Each cell loads its URL with Glide and shows a loading drawable until
 * the image arrives. Tapping a cell passes the URL to Notifi and closes the hosting Tenor
 * activity.
 */
package com.peltefen.multigameschat.todoapp.ui.main.tenor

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

class RecipeAdapterTenor(private val context: Context, private val dataSource: List<String>) : BaseAdapter() {
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return dataSource.size
    }

    override fun getItem(position: Int): Any {
        return dataSource[position]
    }

    /**
     * The position is also the id, so an id names the same item only while the list stays
     * unchanged.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view:View
        // A new cell view is inflated on every call, and its caption text is hidden so only the
        // image shows.
        view = inflater.inflate(R.layout.listaimagensemijins,parent,false)
        val text: TextView = view.findViewById(R.id.text1) as TextView
        text.visibility = View.GONE
        val imagem: ImageView = view.findViewById(R.id.myimage) as ImageView
        val url: String = getItem(position) as String
        Glide.with(context)
            .load(url)
            .placeholder(R.drawable.loading)
            .into(imagem)
        imagem.setOnClickListener {
            Notifi.setImagerEmojis_e_Gifs(url)
            (context as Tenor).finish()
        }
        return view
    }

    private class ViewHolder {
        lateinit var thumbnailImageView: ImageView
        lateinit var detailTextView: TextView
    }
}
