package com.peltefen.multigameschat.testar

import android.util.Log
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Uploads one file to the backend (multipart field "file") and returns the public URL the
 * server answers with, or null when the upload fails. Blocking: call it off the main thread.
 */
class Upload {

    fun uploadVideo(path: String): String? {
        return try {
            val file = File(path)
            val limite = "----Upload" + System.currentTimeMillis()
            val con = URL("http://server.example:8080/dashboard/php/openfire/upload.php").openConnection() as HttpURLConnection
            con.requestMethod = "POST"
            con.doOutput = true
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=$limite")
            con.outputStream.use { out ->
                out.write(("--$limite\r\nContent-Disposition: form-data; name=\"file\"; filename=\"${file.name}\"\r\n" +
                        "Content-Type: application/octet-stream\r\n\r\n").toByteArray())
                file.inputStream().use { it.copyTo(out) }
                out.write("\r\n--$limite--\r\n".toByteArray())
            }
            if (con.responseCode != 200) return null
            con.inputStream.bufferedReader().use { it.readText() }.trim()
        } catch (e: Exception) {
            Log.e("UPLOAD", e.toString())
            null
        }
    }
}
