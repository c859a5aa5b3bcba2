/*
 * Shows each group of the shared list as a grupos_linha row and opens that group's web chat on a
 * tap. onBindViewHolder fills the name, the admin, the lock icon and the picture, then sets a
 * click listener. The listener calls abrir straight away, or first asks for the password in a
 * dialog. abrir passes the group's id and name to WebChatPublico through its static fields before
 * starting it, so both fields must be set before the start.
 */
package com.peltefen.multigameschat.todoapp.ui.main

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.adapitadores.WebChatPublico

/**
 * Rows of the groups list. A tap opens the group's web chat, after asking for the password when
 * the group has one.
 */
class RecipeAdapterGrupos(private val context: Context, private val dataSet: MutableList<ModelGrupos>) :
    RecyclerView.Adapter<RecipeAdapterGrupos.ViewHolder>() {

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val imagem: ImageView = v.findViewById(R.id.grupoImagem)
        val nomeGrupo: TextView = v.findViewById(R.id.grupoNome)
        val admin: TextView = v.findViewById(R.id.grupoAdmin)
        val cadeado: ImageView = v.findViewById(R.id.grupoCadeado)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.grupos_linha, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val g = dataSet[position]
        // The stored name holds the PP258GG token where an ampersand belongs. The same replacement
        // is done for the dialog title and in abrir, so all three must change together.
        holder.nomeGrupo.text = g.nomegrupo?.replace("PP258GG", "&")
        holder.admin.text = g.nome
        // A null password and an empty one both count as an open group: the lock is hidden and a
        // tap skips the dialog.
        holder.cadeado.visibility = if (g.senha.isNullOrEmpty()) View.GONE else View.VISIBLE
        Glide.with(context).load(g.imagem).into(holder.imagem)
        holder.itemView.setOnClickListener {
            if (g.senha.isNullOrEmpty()) {
                abrir(g)
            } else {
                val campo = EditText(context)
                campo.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                // The typed text must equal senha exactly. On a mismatch only a toast is shown and
                // the chat stays closed. Cancel closes the dialog and does nothing else.
                AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK)
                    .setTitle(g.nomegrupo?.replace("PP258GG", "&"))
                    .setMessage(R.string.grupo_senha)
                    .setView(campo)
                    .setNegativeButton(R.string.cancelar, null)
                    .setPositiveButton("OK") { _, _ ->
                        if (campo.text.toString() == g.senha) abrir(g)
                        else Toast.makeText(context, R.string.grupo_senha_errada, Toast.LENGTH_LONG).show()
                    }
                    .create().show()
            }
        }
    }

    override fun getItemCount() = dataSet.size

    private fun abrir(g: ModelGrupos) {
        WebChatPublico.idgrupoWeb = g.idgrupo
        WebChatPublico.nomegrupo = g.nomegrupo?.replace("PP258GG", "&")
        context.startActivity(Intent(context, WebChatPublico::class.java))
    }
}
