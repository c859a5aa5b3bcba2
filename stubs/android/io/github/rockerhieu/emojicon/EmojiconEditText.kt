// Stand-in for io.github.rockerhieu:emojicon's EmojiconEditText: an EditText; emoji show in the system font.
package io.github.rockerhieu.emojicon

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

open class EmojiconEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs, android.R.attr.editTextStyle) {

    // System emoji follow the text size; the size is kept for callers that read it back.
    var emojiconSize = 0
        private set

    fun setEmojiconSize(pixels: Int) {
        emojiconSize = pixels
    }
}
