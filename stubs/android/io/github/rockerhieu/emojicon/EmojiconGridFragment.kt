// Stand-in for io.github.rockerhieu:emojicon's EmojiconGridFragment: only its click listener; EmojiconsFragment draws the grid.
package io.github.rockerhieu.emojicon

import io.github.rockerhieu.emojicon.emoji.Emojicon

class EmojiconGridFragment private constructor() {
    interface OnEmojiconClickedListener {
        fun onEmojiconClicked(emojicon: Emojicon)
    }
}
