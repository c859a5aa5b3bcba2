package com.peltefen.multigameschat.mqtt

import android.util.Log
import androidx.recyclerview.widget.RecyclerView

/**
 * OnScrollListener para a lista de mensagens. Quando o usuário chega ao topo,
 * incrementa o `limite` e dispara uma nova página via `loadMensagens`.
 */
class MensagensScrollListener(private val mqtt: ChatPrivadoMqtt) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // Only upward scrolls (negative dy) can reach the top and load more.
        if (dy >= 0) return

        val completelyVisibleItemPosition =
            mqtt.linearLayoutManager!!.findFirstCompletelyVisibleItemPosition()

        Log.e("EXECUTA", (completelyVisibleItemPosition + 1).toString())
        Log.e("EXECUTA2", mqtt.mAdapter!!.itemCount.toString())

        // Continue only when position 0 is completely visible.
        if (completelyVisibleItemPosition + 1 != 1) return
        // Fewer items than the limit means the last load came back short, so no older messages
        // remain.
        if (mqtt.mAdapter!!.itemCount < mqtt.limite!!) return

        // Example: limite 100 becomes 200, then loadMensagens runs again.
        mqtt.limite = mqtt.limite!! + 100
        mqtt.loadMensagens(ChatPrivadoMqtt.idPrivado!!)
    }
}
