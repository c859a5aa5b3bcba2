/*
 * Uploads a file through Upload, then on the ChatPrivadoMqtt UI thread routes the returned link
 * into one shared companion field chosen by pegarValor and calls fazerUploadTodos. The upload
 * itself runs on the caller's thread before any UI work is posted.
 */
package com.peltefen.multigameschat.mqtt

import android.util.Log
import android.widget.Toast
import com.peltefen.multigameschat.testar.Upload
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Uploads the file, then on the UI thread stores the returned link according to pegarValor
internal fun uploadVideoTask(upload: Upload, filePath: String, mqtt: ChatPrivadoMqtt) {
    // Blocks the calling thread until uploadVideo returns; the result may be null.
    val resp = upload.uploadVideo(filePath)
    mqtt.runOnUiThread {
        try {
            // A null resp throws here, so the catch below shows the toast and nothing is stored.
            Log.e("LINK", resp!!)
            GlobalScope.launch {
                delay(5000)
                mqtt.runOnUiThread {
                }
            }
            Log.e("LINK", resp)
            // With mVideos false both fields end null, yet fazerUploadTodos still runs; pegarValor
            // values other than 1, 3, 4 or 5 store nothing.
            if (mqtt.pegarValor == 1) {
                ChatPrivadoMqtt.videosPegar = resp
                ChatPrivadoMqtt.musics = null
                if (!mqtt.mVideos) {
                    ChatPrivadoMqtt.videosPegar = null
                    ChatPrivadoMqtt.musics = null
                }
                mqtt.fazerUploadTodos()
            } else if (mqtt.pegarValor == 3) {
                // Mirrors case 1, using musics and mAudios.
                ChatPrivadoMqtt.musics = resp
                ChatPrivadoMqtt.videosPegar = null
                if (!mqtt.mAudios) {
                    ChatPrivadoMqtt.videosPegar = null
                    ChatPrivadoMqtt.musics = null
                }
                mqtt.fazerUploadTodos()
            } else if (mqtt.pegarValor == 4) {
                // Unlike cases 1 and 3, this leaves videosPegar and musics untouched.
                ChatPrivadoMqtt.myThumbnail = resp
                mqtt.fazerUploadTodos()
            } else if (mqtt.pegarValor == 5) {
                mqtt.escolher = "Fotos"
                ChatPrivadoMqtt.imagemEnviar = resp
                mqtt.fazerUploadTodos()
            }
        } catch (e: Exception) {
            Toast.makeText(mqtt, "ERROR 760", Toast.LENGTH_LONG).show()
        }
    }
}
