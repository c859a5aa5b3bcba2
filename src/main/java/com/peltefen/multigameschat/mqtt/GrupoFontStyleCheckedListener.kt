/*
 * Maps the checked radio id to a colour and a style code, and saves them through
 * fontes.salvarMensagemPreferencia.
 */
package com.peltefen.multigameschat.mqtt

import android.widget.RadioGroup
import com.peltefen.multigameschat.R

internal class GrupoFontStyleCheckedListener(private val mqtt: ChatPublicoMqtt) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(radioGroup: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.normal -> mqtt.fontes!!.salvarMensagemPreferencia("black", "")
            // Bold and italic keep the user's stored cor, and the other three ids force black. An
            // unmatched id saves nothing.
            R.id.bold -> mqtt.fontes!!.salvarMensagemPreferencia(mqtt.fontes!!.dadosUsuario["cor"] as String?, "b")
            R.id.italic -> mqtt.fontes!!.salvarMensagemPreferencia(mqtt.fontes!!.dadosUsuario["cor"] as String?, "i")
            R.id.riscado -> mqtt.fontes!!.salvarMensagemPreferencia("black", "strike")
            R.id.sobrinhado -> mqtt.fontes!!.salvarMensagemPreferencia("black", "u")
        }
    }

}
