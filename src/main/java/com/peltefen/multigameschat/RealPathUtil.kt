package com.peltefen.multigameschat

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import java.io.File

/**
 * Turns a picked Uri into a file path that can be uploaded: a file:// Uri gives its path, any
 * other Uri is copied to cacheDir under its display name. Null when it can't be read.
 */
object RealPathUtil {

    fun getRealPath(context: Context, uri: Uri): String? {
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        return try {
            var nome = uri.lastPathSegment?.substringAfterLast('/') ?: "arquivo"
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst() && !it.isNull(0)) nome = it.getString(0)
            }
            val destino = File(context.cacheDir, System.currentTimeMillis().toString() + "_" + nome)
            context.contentResolver.openInputStream(uri)!!.use { entrada ->
                destino.outputStream().use { entrada.copyTo(it) }
            }
            destino.absolutePath
        } catch (e: Exception) {
            Log.e("RealPathUtil", e.toString())
            null
        }
    }
}
