/*
 * Shows a list of image URLs as a grid of thumbnails loaded with Glide, one cell per position with
 * its text label hidden. Tapping a thumbnail returns its URL through Notifi and closes the hosting
 * activity.
 */
package com.peltefen.multigameschat.todoapp.ui.main.giphy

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

class RecipeAdapterGiphy(private val context: Context, private val dataSource: List<String>) : BaseAdapter() {
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


    override fun getCount(): Int {
        return dataSource.size
    }

    override fun getItem(position: Int): Any {
        return dataSource[position]
    }



    /**
     * The id is just the position, since URLs carry no separate key.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each call inflates a fresh cell. The loading drawable stays visible until Glide finishes
     * fetching the URL.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        view = inflater.inflate(R.layout.listaimagensemijins, parent, false)
        val detailTextView = view.findViewById<View>(R.id.text1) as TextView
        detailTextView.visibility = View.GONE
        val thumbnailImageView = view.findViewById<View>(R.id.myimage) as ImageView
        val url = getItem(position)
        Glide.with(context)
            .load(url.toString())
            .placeholder(R.drawable.loading)
            .into(thumbnailImageView)
        // Picking an image hands its URL back and closes the picker
        thumbnailImageView.setOnClickListener {
            // The cast requires the context to be a Giphy activity. Any other context would throw
            // a ClassCastException on tap.
            Notifi.setImagerEmojis_e_Gifs(url.toString())
            (context as Giphy).finish()
        }
        return view
    }

    private class ViewHolder {
        lateinit var detailTextView: TextView
        lateinit var thumbnailImageView: ImageView
    }
}
