// Stand-in for the resolver contract of PlaceHolderView (its @Layout/@Resolve/@SwipeIn/@SwipeOut annotations): a card added to a SwipeDirectionalView.
package com.mindorks.placeholderview

import android.view.View
import android.view.ViewGroup

interface SwipeResolver {
    /** Makes the card's view each time the card comes into the shown part of the stack. */
    fun onResolve(parent: ViewGroup): View
    /** The card left to the right (accept); byTouch is false for doSwipe(true). */
    fun onSwipeIn(byTouch: Boolean) {}
    /** The card left to the left (reject); byTouch is false for doSwipe(false). */
    fun onSwipeOut(byTouch: Boolean) {}
    /** The card was dragged up past the vertical limit; it stays in place. */
    fun onSwipeUp() {}
}

/** Told after a swipe removed a card, with the number of cards left. */
fun interface ItemRemovedListener {
    fun onItemRemoved(count: Int)
}
