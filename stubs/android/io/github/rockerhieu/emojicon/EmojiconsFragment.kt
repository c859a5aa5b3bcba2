// Stand-in for io.github.rockerhieu:emojicon's EmojiconsFragment: a grid of emoji and a backspace key, built in code.
package io.github.rockerhieu.emojicon

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import io.github.rockerhieu.emojicon.emoji.Emojicon

class EmojiconsFragment : Fragment() {

    interface OnEmojiconBackspaceClickedListener {
        fun onEmojiconBackspaceClicked(v: View)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val grid = GridLayout(context)
        grid.columnCount = 8
        for (cp in EMOJIS.codePoints().toArray()) {
            val emoji = String(Character.toChars(cp))
            val cell = TextView(context)
            cell.text = emoji
            cell.textSize = 26f
            cell.gravity = Gravity.CENTER
            cell.setPadding(8, 8, 8, 8)
            cell.setOnClickListener {
                (activity as? EmojiconGridFragment.OnEmojiconClickedListener)?.onEmojiconClicked(Emojicon(emoji))
            }
            grid.addView(cell)
        }
        val backspace = Button(context)
        backspace.text = "\u232B"
        backspace.setOnClickListener { v ->
            (activity as? OnEmojiconBackspaceClickedListener)?.onEmojiconBackspaceClicked(v)
        }
        val scroll = ScrollView(context)
        scroll.addView(grid)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.addView(backspace, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.END })
        root.addView(scroll, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    companion object {
        private const val EMOJIS =
            "😀😁😂🤣😃😄😅😆😉😊😋😎😍😘🥰😗🙂🤗🤩🤔😐😑😶🙄😏😣😥😮😯😪😫😴😌😛😜😝🤤😒😓😔😕🙃😲🙁😖😞😟😤😢😭😦😨😩🤯😬😱😳🤪😵😡😠🤬😷🤒🤕🤢🤮🤧😇🤠🥳🤓👍👎👏🙏💪👋❤💔💯🔥⭐🎉🎮🐱🐶🌸🍕"

        @JvmStatic
        fun newInstance(useSystemDefault: Boolean): EmojiconsFragment {
            // This stand-in always draws emoji with the system font.
            return EmojiconsFragment()
        }

        /** Puts the emoji in place of the selection, or at the end when the field has no cursor. */
        @JvmStatic
        fun input(editText: EditText?, emojicon: Emojicon?) {
            if (editText == null || emojicon == null) return
            val start = editText.selectionStart
            val end = editText.selectionEnd
            if (start < 0) {
                editText.append(emojicon.emoji)
            } else {
                editText.text.replace(minOf(start, end), maxOf(start, end), emojicon.emoji)
            }
        }

        /** Deletes the selection, or else the code point before the cursor. */
        @JvmStatic
        fun backspace(editText: EditText?) {
            if (editText == null) return
            val text = editText.text
            val start = minOf(editText.selectionStart, editText.selectionEnd)
            val end = maxOf(editText.selectionStart, editText.selectionEnd)
            if (start < 0) return
            if (start != end) {
                text.delete(start, end)
            } else if (start > 0) {
                text.delete(Character.offsetByCodePoints(text, start, -1), start)
            }
        }
    }
}
