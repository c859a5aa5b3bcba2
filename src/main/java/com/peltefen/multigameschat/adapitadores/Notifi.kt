/*
 * Listens for private-chat messages on a socket event named after the stored user id and turns
 * each message into a system notification. comecar guards privadoNoti so that the handler is
 * registered only once per process, until controle is set back to true. privadoNoti opens or
 * reconnects the two sockets held by MyApplication and parses each incoming JSON message. It then
 * hands the message to sendNotification unless the sender equals outroId. sendNotification loads
 * the sender's picture on a worker thread and posts the notification. It then cancels the previous
 * one, so that at most one message notification from this instance stays visible.
 */
package com.peltefen.multigameschat.adapitadores

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.bumptech.glide.Glide
import com.github.nkzawa.socketio.client.IO
import com.peltefen.multigameschat.MyApplication
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.mqtt.ChatPrivadoMqtt
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados

import java.util.Random

import org.json.JSONException
import org.json.JSONObject

class Notifi(private val context: Context) {

    private var preferenciasSalvarDados: PreferenciasSalvarDados? = null

    private var idMensagemPrivado: String? = null
    /**
     * numero1 and numero2 hold the ids of the last two posted notifications, and numeroId picks
     * which slot the next id fills.
     */
    private var numero1 = 0
    private var numero2 = 0
    private var numeroId = true


    fun comecar() {
        // The first call sets controle to false, so repeated calls do not add another listener for
        // the same event.
        if (controle) {
            controle = false
            privadoNoti()
        }
    }

    fun privadoNoti() {
        preferenciasSalvarDados = PreferenciasSalvarDados(context)
        val idString = preferenciasSalvarDados!!.dadosUsuario["id"]
        // Without a saved id there is no event name to listen on, so nothing is connected or
        // registered.
        if (idString == null) {
            return
        }

        // Both sockets live in MyApplication and are shared across the app, so they are created
        // only once and reconnected if they dropped.
        if (MyApplication.socket == null) {
            MyApplication.socket = IO.socket("http://chatserver.example:3300")
            if (!MyApplication.socket!!.connected()) {
                MyApplication.socket!!.connect()
            }
        } else {
            if (!MyApplication.socket!!.connected()) {
                MyApplication.socket!!.connect()
            }
        }

        // The event name joins "noti" and the user id, so id "42" listens on "noti42".
        val canalPrivado = "noti" + idString


        //Canal inbox (privado)
        if (MyApplication.socketprivado == null) {
            MyApplication.socketprivado = IO.socket("http://chatserver.example:4456")
            if (!MyApplication.socketprivado!!.connected()) {
                MyApplication.socketprivado!!.connect()
            }
        } else {
            if (!MyApplication.socketprivado!!.connected()) {
                MyApplication.socketprivado!!.connect()
            }
        }


        // This handler runs on the socket library's thread, and args[0] is cast to the raw JSON
        // text of one message.
        MyApplication.socketprivado!!.on(canalPrivado) { args ->
            val json = args[0] as String
            try {

                val jsonMensage = JSONObject(json)

                // Pega os campos da mensagem recebida
                val nome = jsonMensage.optString("nome")
                val imagem = jsonMensage.optString("imagem")
                val idEmailMensageEnviada = jsonMensage.optString("email")
                val mensagemPrivadoNotificacao = jsonMensage.optString("mensagem")
                // optString returns an empty string for missing fields, and messages whose sender
                // email equals outroId produce no notification.
                if (idEmailMensageEnviada != outroId) {
                    sendNotification(mensagemPrivadoNotificacao, idEmailMensageEnviada, imagem, nome)
                }


            } catch (e: JSONException) {
                Log.e("JSONS",e.toString())
            }
        }


    }

    //Notificação Inbox privado
    private fun sendNotification(messagem: String, email: String, imagem: String, nome: String) {
        val intent = Intent(context, ChatPrivadoMqtt::class.java)
        intent.putExtra("privado", email)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        val adminChannelName = nome + " (" + context.getString(R.string.privadam) + ")"
        val adminChannelDescription = messagem

        val NOTIFICATION_CHANNEL_ID = "CHANNEL_ID"
        // On Android O and later the channel is (re)created on each message; a fixed id means the
        // existing channel's name and description are updated to the latest sender rather than a
        // new channel being added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val adminChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_HIGH)
            adminChannel.description = adminChannelDescription
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(adminChannel)
        }

        // Glide's submit().get() blocks until the bitmap is ready, so loading and posting happen
        // off the calling thread.
        Thread(Runnable {
            var bmpImagem: Bitmap? = null
            try {

                bmpImagem = Glide.with(context)
                    .asBitmap()
                    .load(imagem)
                    .submit(300, 300)
                    .get()
            } catch (e: Exception) {
                // Without the picture the notification still goes out
                Log.e("NOTIFI", e.toString())
            }
            try {
                // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
                // PendingIntent, whose "privado" extra is replaced by the newest sender.
                val pendingIntent = PendingIntent.getActivity(context,0,  intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                val notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val notificationBuilder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.chat55)
                    .setContentTitle(nome + " (" + context.getString(R.string.privadam) + ")")
                    .setContentText(messagem)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .setShowWhen(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setGroup(context.getString(R.string.app_name))
                    .setSound(notificationSoundUri)
                    .setContentIntent(pendingIntent)
                    .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bmpImagem).bigLargeIcon(
                        bmpImagem
                    ))


                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val numeroRandom = Random()
                // nextInt(8998) returns 0 to 8997, so ids range from 1001 to 9998.
                val id = numeroRandom.nextInt(8998) + 1001

                // Mantém só a notificação mais recente, cancelando a anterior
                synchronized(this@Notifi) {
                    notificationManager.notify(id, notificationBuilder.build())

                    if (numeroId) {
                        numero1 = id
                        numeroId = false
                        notificationManager.cancel(numero2)
                    } else {
                        numero2 = id
                        numeroId = true
                        notificationManager.cancel(numero1)
                    }
                }
            } catch (e: Exception) {
                Log.e("NOTIFI", e.toString())
            }
        }).start()
    }

    companion object {
        @JvmField
        var controle = true
        var controle2 = true

        @JvmField var imagerEmojis_e_Gifs: String? = null
        fun setImagerEmojis_e_Gifs(imagem: String?) { imagerEmojis_e_Gifs = imagem }
        /**
         * Starts as "nenhum"; privadoNoti skips any message whose sender email matches the current
         * value.
         */
        var outroId = "nenhum"

    }
}
