/*
 * Builds an emoji edit text that tells the keyboard which mimeTypes it accepts. Content the
 * keyboard commits goes to mqtt.onCommitContent together with the same type list.
 */
package com.peltefen.multigameschat.mqtt

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
import androidx.core.view.inputmethod.InputContentInfoCompat
import io.github.rockerhieu.emojicon.EmojiconEditText

internal class GrupoMimeTypeEditText(private val mimeTypes: Array<String>, private val mqtt: ChatPublicoMqtt) : EmojiconEditText(mqtt) {

    override fun onCreateInputConnection(editorInfo: EditorInfo): InputConnection? {
        // The base connection is built first, because the wrapper forwards ordinary input to it
        // and intercepts only content commits. The !! throws if the base returns null.
        val ic = super.onCreateInputConnection(editorInfo)
        EditorInfoCompat.setContentMimeTypes(editorInfo, mimeTypes)
        val callback = OnCommitContentListener { inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle? -> mqtt.onCommitContent(inputContentInfo, flags, opts, mimeTypes) }
        return InputConnectionCompat.createWrapper(ic!!, editorInfo, callback)
    }

}
