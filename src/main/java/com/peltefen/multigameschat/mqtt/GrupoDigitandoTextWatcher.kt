/*
 * Emits a "digitando" event to the group id over MyApplication.socket on every text change in
 * mensagemEdit. Each event carries a JSON string with the sender's name, photo, group name and a
 * mensagem value. Only onTextChanged does any work, and any exception, including a null socket, is
 * swallowed.
 */
package com.peltefen.multigameschat.mqtt

import android.text.Editable
import android.text.TextWatcher
import com.peltefen.multigameschat.MyApplication
import org.json.JSONObject

internal class GrupoDigitandoTextWatcher(private val mqtt:ChatPublicoMqtt) : TextWatcher {

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // An emptied field still emits, but with a fixed mensagem string instead of the text.
        if (mqtt.mensagemEdit!!.text.isEmpty()) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("nome", ChatPublicoMqtt.nome)
                jsonObject.put("foto", ChatPublicoMqtt.imagem)
                jsonObject.put("mensagem", "otakus")
                jsonObject.put("nomegrupo", ChatPublicoMqtt.nomegrupo)
                MyApplication.socket!!.emit("digitando", ChatPublicoMqtt.idGrupo, jsonObject.toString())
            } catch (ignored: Exception) {
            }
        } else {
            val jsonObject = JSONObject()
            // Only this branch fills in a missing shared group name before it goes into the
            // payload.
            if (ChatPublicoMqtt.nomegrupo == null) ChatPublicoMqtt.nomegrupo = "Chat Otaku"
            try {
                jsonObject.put("nome", ChatPublicoMqtt.nome)
                jsonObject.put("foto", ChatPublicoMqtt.imagem)
                jsonObject.put("mensagem", mqtt.mensagemEdit!!.text.toString())
                jsonObject.put("nomegrupo", ChatPublicoMqtt.nomegrupo)
                // A 59-character draft is emitted, but a draft of 60 or more characters sends
                // nothing.
                if (mqtt.mensagemEdit!!.text.length < 60) MyApplication.socket!!.emit("digitando", ChatPublicoMqtt.idGrupo, jsonObject.toString())
            } catch (ignored: Exception) {
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable) {

    }
}
