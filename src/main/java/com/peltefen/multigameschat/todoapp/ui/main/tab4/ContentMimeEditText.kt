/*
 * Lets the keyboard commit rich content of the given MIME types. Each time an input connection is
 * created, the types are listed in the EditorInfo and the connection is wrapped, so committed
 * content goes to the activity's onCommitContent along with the same type list.
 */
package com.peltefen.multigameschat.todoapp.ui.main.tab4

import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat

import io.github.rockerhieu.emojicon.EmojiconEditText

class ContentMimeEditText : EmojiconEditText {

    private val mimeTypes: Array<String>
    private val activity: MainActivity4

    constructor(mimeTypes: Array<String>, activity: MainActivity4) : super(activity) {
        this.mimeTypes = mimeTypes
        this.activity = activity

    }

    override fun onCreateInputConnection(editorInfo: EditorInfo): InputConnection? {
        val ic = super.onCreateInputConnection(editorInfo)
        EditorInfoCompat.setContentMimeTypes(editorInfo, mimeTypes)
        // Whatever activity.onCommitContent returns becomes the listener's result, which tells the
        // keyboard whether the content was accepted.
        val callback = InputConnectionCompat.OnCommitContentListener { inputContentInfo, flags, opts ->
            activity.onCommitContent(inputContentInfo, flags, opts, mimeTypes)
        }
        return InputConnectionCompat.createWrapper(ic!!, editorInfo, callback)
    }
}
