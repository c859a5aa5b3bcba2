package com.peltefen.multigameschat.todoapp.ui.main

import android.net.Uri
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat

// Link of an image or GIF sent by the keyboard, after releasing the previous one and asking read access; null when refused.
internal fun linkDoTeclado(anterior: InputContentInfoCompat?, info: InputContentInfoCompat, flags: Int, mimeTypes: Array<String>): Uri? {
    try {
        anterior?.releasePermission()
    } catch (e: Exception) {
    }
    if (mimeTypes.none { info.description.hasMimeType(it) }) return null
    if (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
        try {
            info.requestPermission()
        } catch (e: Exception) {
            return null
        }
    }
    return info.linkUri
}
