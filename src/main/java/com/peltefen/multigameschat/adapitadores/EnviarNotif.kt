/*
 * Sends a notification through the app-wide private socket. The shared MyApplication.esperar flag
 * lets one call through, then drops further calls until a coroutine resets the flag 10 s later.
 */
package com.peltefen.multigameschat.adapitadores

import com.peltefen.multigameschat.MyApplication

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

class EnviarNotif {

    /***
     * Emite a notificação pelo socket privado e bloqueia novos envios por 10 segundos.
     */
    fun enviar(nome: String, outroEmails: String, foto: String, mensagem: String, email: String){

        val json = JSONObject()
        json.put("nome", nome)
        json.put("mensagem", mensagem)
        json.put("imagem", foto)
        json.put("email", outroEmails)
        // Calls made during the wait are discarded, not queued; the flag resets even when emit
        // throws.
        if(MyApplication.esperar!!) {
            MyApplication.esperar = false
            try {
                MyApplication.socketprivado!!.emit("notificar", json.toString(), email)
            }catch (e: Exception){}
            GlobalScope.launch {
                delay(10000)
                MyApplication.esperar = true
            }
        }

    }
}
