// Stand-in for io.github.rockerhieu:emojicon's Emojicon: one emoji as text.
package io.github.rockerhieu.emojicon.emoji

class Emojicon(val emoji: String)
