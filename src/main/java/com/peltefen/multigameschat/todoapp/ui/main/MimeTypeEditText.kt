/*
 * Lets the keyboard commit rich content of the given MIME types into this emoji text field, and
 * hands each committed item, with the type list, to the owning AddPosts screen.
 */
package com.peltefen.multigameschat.todoapp.ui.main

import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat

import io.github.rockerhieu.emojicon.EmojiconEditText

class MimeTypeEditText(private val mimeTypes: Array<String>, private val posts: AddPosts) : EmojiconEditText(posts) {
    override fun onCreateInputConnection(editorInfo: EditorInfo): InputConnection {
        val connection = super.onCreateInputConnection(editorInfo)
        // Sets the accepted types on the editor info before wrapping, so the keyboard learns which
        // content it may commit.
        EditorInfoCompat.setContentMimeTypes(editorInfo, mimeTypes)
        return InputConnectionCompat.createWrapper(connection!!, editorInfo,
            InputConnectionCompat.OnCommitContentListener { inputContentInfo, flags, opts -> posts.onCommitContent(inputContentInfo, flags, opts, mimeTypes) })
    }
}
