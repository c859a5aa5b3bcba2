/*
 * Builds the menu screen: eleven string resources become MenuAdapter entries, each given its
 * 1-based position as its id, and the list becomes the grid's adapter. Reordering or inserting
 * into nomes therefore changes the id that each label carries.
 */
package com.peltefen.multigameschat.openfire

import android.os.Bundle
import android.widget.GridView
import androidx.appcompat.app.AppCompatActivity
import com.peltefen.multigameschat.R

/**
 * Grid of the app's screens. RecipeAdapterMenu picks each entry's icon and screen by its id.
 */
class MyMenu : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_menu)

        val nomes = intArrayOf(R.string.menu_conversas, R.string.menu_posts, R.string.chat_publico,
            R.string.menu_grupos, R.string.menu_musicas, R.string.menu_videos, R.string.menu_imagens,
            R.string.menu_pontos, R.string.menu_usuarios, R.string.menu_jogos, R.string.menu_loja)
        val lista = ArrayList<MenuAdapter>()
        for (i in nomes.indices) {
            // For example, index 0 (menu_conversas) gets id "1" and index 10 (menu_loja) gets
            // "11".
            lista.add(MenuAdapter((i + 1).toString(), getString(nomes[i])))
        }
        findViewById<GridView>(R.id.gridMenu).adapter = RecipeAdapterMenu(this, lista)
    }
}
