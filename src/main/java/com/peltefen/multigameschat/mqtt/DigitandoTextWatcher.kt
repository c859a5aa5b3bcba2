/*
 * Reports the user's typing state over socketprivado on every text change in mensagemEdit. An
 * empty field sends the literal "vazio". Otherwise each change advances carinha one step and sends
 * it together with the typed text. carinha and textoDigitado persist between calls, so each emit
 * depends on the ones before it.
 */
package com.peltefen.multigameschat.mqtt

import android.text.Editable
import android.text.TextWatcher
import com.peltefen.multigameschat.MyApplication
import org.json.JSONObject

/**
 * TextWatcher que emite via socketprivado o estado "digitando" + frame do emoji
 * animado.
 */
class DigitandoTextWatcher(
    private val mqtt: ChatPrivadoMqtt,
    private var carinha: String,
    private var textoDigitado: String
) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Reads the EditText itself rather than `s`. This branch returns early and leaves carinha
        // and textoDigitado untouched.
        if (mqtt.mensagemEdit!!.text.isEmpty()) {
            try {
                val objeto = JSONObject()
                objeto.put("nome", ChatPrivadoMqtt.nome)
                objeto.put("foto", ChatPrivadoMqtt.imagem)
                objeto.put("mensagem", "vazio")
                objeto.put("email", ChatPrivadoMqtt.email)
                objeto.put("myemail", ChatPrivadoMqtt.idPrivado)

                // The second argument is email concatenated with idPrivado, which is the same key
                // the non-empty path uses. Any exception is dropped, including one from a null
                // socket.
                MyApplication.socketprivado!!.emit(
                    "digitando",
                    ChatPrivadoMqtt.email + ChatPrivadoMqtt.idPrivado,
                    objeto.toString()
                )
            } catch (_: Exception) {
            }
            return
        }

        val objeto = JSONObject()
        try {
            // Steps through a cycle of four values. A carinha outside the cycle matches no branch
            // and is sent unchanged on every call.
            when {
                carinha == "\uD83D\uDE04" -> carinha = "\uD83D\uDE42"
                carinha == "\uD83D\uDE42" -> carinha = "\uD83D\uDE03"
                carinha == "\uD83D\uDE03" -> carinha = "\uD83D\uDE10"
                carinha == "\uD83D\uDE10" -> carinha = "\uD83D\uDE04"
            }

            // Below 60 characters the preview is refreshed; from 60 on, the last stored text is
            // resent. For example, typing one character at a time freezes the preview at 59
            // characters.
            if (mqtt.mensagemEdit!!.text.length < 60) {
                textoDigitado = mqtt.mensagemEdit!!.text.toString()
                objeto.put("nome", ChatPrivadoMqtt.nome)
                objeto.put("foto", ChatPrivadoMqtt.imagem)
                objeto.put("mensagem", "$carinha $textoDigitado")
                objeto.put("email", ChatPrivadoMqtt.email)
                objeto.put("myemail", ChatPrivadoMqtt.idPrivado)
            } else {
                objeto.put("nome", ChatPrivadoMqtt.nome)
                objeto.put("foto", ChatPrivadoMqtt.imagem)
                objeto.put("mensagem", "$carinha $textoDigitado")
                objeto.put("email", ChatPrivadoMqtt.email)
                objeto.put("myemail", ChatPrivadoMqtt.idPrivado)
            }

            MyApplication.socketprivado!!.emit(
                "digitando",
                ChatPrivadoMqtt.email + ChatPrivadoMqtt.idPrivado,
                objeto.toString()
            )
        } catch (_: Exception) {
        }
    }

    override fun afterTextChanged(s: Editable) {}
}
