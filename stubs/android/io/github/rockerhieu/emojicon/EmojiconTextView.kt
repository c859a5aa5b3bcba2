// Stand-in for io.github.rockerhieu:emojicon's EmojiconTextView: a TextView; emoji show in the system font.
package io.github.rockerhieu.emojicon

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

open class EmojiconTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs)
