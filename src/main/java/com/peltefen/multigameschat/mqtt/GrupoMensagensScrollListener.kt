/*
 * Loads older messages when the user scrolls upward to the top of the list. It raises limite and
 * then calls loadMensagens for the current group.
 */
package com.peltefen.multigameschat.mqtt

import android.util.Log
import androidx.recyclerview.widget.RecyclerView

internal class GrupoMensagensScrollListener(private val mqtt: ChatPublicoMqtt) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy < 0) {
            // The +1 makes posicao equal 1 exactly when item 0 is fully visible.
            val posicao = mqtt.linearLayoutManager!!.findFirstCompletelyVisibleItemPosition() + 1
            Log.e("EXECUTA", posicao.toString())
            Log.e("EXECUTA2", mqtt.mAdapter!!.itemCount.toString())
            if (posicao == 1) {
                // At the top with a full page loaded: raise the limit by 100 and reload
                if (mqtt.mAdapter!!.itemCount < mqtt.limite!!) {
                } else {
                    mqtt.limite = mqtt.limite!! + 100
                    mqtt.loadMensagens(ChatPublicoMqtt.idGrupo!!)
                }
            }
        }
    }
}
