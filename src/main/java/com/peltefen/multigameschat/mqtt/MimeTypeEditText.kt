package com.peltefen.multigameschat.mqtt

import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import io.github.rockerhieu.emojicon.EmojiconEditText

/**
 * EditText customizado que expõe os MIME types suportados e encaminha o commit
 * de conteúdo para a implementação no ChatPrivadoMqtt.
 *
 * Extrai o `OnCommitContentListener` + `setContentMimeTypes` do `onCreateInputConnection`.
 */
class MimeTypeEditText(
    private val mimeTypes: Array<String>,
    private val mqtt: ChatPrivadoMqtt
) : EmojiconEditText(mqtt) {

    override fun onCreateInputConnection(editorInfo: EditorInfo): InputConnection? {
        val connection = super.onCreateInputConnection(editorInfo)

        // Tells the keyboard which MIME types this field accepts for rich content commits.
        EditorInfoCompat.setContentMimeTypes(editorInfo, mimeTypes)

        // Each committed content item goes to the activity together with the accepted types, so it
        // can check them.
        val callback = InputConnectionCompat.OnCommitContentListener { inputContentInfo, flags, opts ->
            mqtt.onCommitContent(inputContentInfo, flags, opts, mimeTypes)
        }

        // The wrapper routes commitContent calls to the callback; super must return a non-null
        // connection here.
        return InputConnectionCompat.createWrapper(connection!!, editorInfo, callback)
    }
}
