/*
 * Lists the public chat rooms from two parallel string arrays, room ids and display names, which
 * are indexed by the same position and so must match in order and length. The companion's lista
 * builds the ListView used both by this bottom sheet and by the GruposTiposIdiomas screen. abrir
 * passes a callback that dismisses the sheet once a room has been opened.
 */
package com.peltefen.multigameschat.adapitadores

import android.content.Context
import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.ListView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.mqtt.ChatPublicoMqtt

/**
 * Sheet with the public rooms (R.array.salas_ids / salas_nomes); a tap opens that room in
 * ChatPublicoMqtt.
 */
class GruposSheet {

    fun abrir(context: Context) {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(lista(context) { dialog.dismiss() })
        dialog.show()
    }

    companion object {
        /** The rooms as a list; escolheu runs after the chosen room is opened. */
        fun lista(context: Context, escolheu: () -> Unit = {}): ListView {
            val ids = context.resources.getStringArray(R.array.salas_ids)
            val nomes = context.resources.getStringArray(R.array.salas_nomes)
            val lista = ListView(context)
            lista.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, nomes)
            lista.setOnItemClickListener { _, _, posicao, _ ->
                ChatPublicoMqtt.setIdGrupo(ids[posicao])
                ChatPublicoMqtt.nomegrupo = nomes[posicao]
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing chat activity forward instead
                // of stacking another copy.
                context.startActivity(Intent(context, ChatPublicoMqtt::class.java).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                escolheu()
            }
            return lista
        }
    }
}
