package com.peltefen.multigameschat.mqtt

import android.widget.RadioGroup
import com.peltefen.multigameschat.R

/**
 * `RadioGroup.OnCheckedChangeListener` do diálogo de escolha de fonte da mensagem.
 * Salva a cor e o estilo escolhidos nas preferências de `Fontes`.
 */
class FontStyleCheckedListener(private val mqtt: ChatPrivadoMqtt) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Bold and italic keep the stored "cor", which may be null; riscado, sobrinhado and normal
        // reset it to "black". Unknown ids save nothing.
        when (checkedId) {
            R.id.bold -> mqtt.fontes!!.salvarMensagemPreferencia(
                mqtt.fontes!!.dadosUsuario["cor"] as String?, "b"
            )
            R.id.riscado -> mqtt.fontes!!.salvarMensagemPreferencia("black", "strike")
            R.id.italic -> mqtt.fontes!!.salvarMensagemPreferencia(
                mqtt.fontes!!.dadosUsuario["cor"] as String?, "i"
            )
            R.id.sobrinhado -> mqtt.fontes!!.salvarMensagemPreferencia("black", "u")
            R.id.normal -> mqtt.fontes!!.salvarMensagemPreferencia("black", "")
        }
    }
}
