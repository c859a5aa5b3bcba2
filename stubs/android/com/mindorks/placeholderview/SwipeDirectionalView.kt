// Stand-in for com.mindorks.placeholderview.SwipeDirectionalView (PlaceHolderView): a stack of cards that swipe right (in), left (out) or up, with undo.
package com.mindorks.placeholderview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class SwipeDirectionalView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private class Card(val resolver: SwipeResolver) {
        var view: FrameLayout? = null
        var inMsg: View? = null
        var outMsg: View? = null
    }

    val builder = SwipeViewBuilder()
    private val cards = ArrayList<Card>()     // index 0 is the top card
    private val swiped = ArrayList<Card>()    // last swiped at the end
    private val removeListeners = ArrayList<ItemRemovedListener>()
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f

    fun addView(resolver: SwipeResolver) {
        cards.add(Card(resolver))
        arrange()
    }

    fun addItemRemoveListener(listener: ItemRemovedListener) {
        removeListeners.add(listener)
    }

    override fun removeAllViews() {
        cards.clear()
        swiped.clear()
        overlay.clear()
        super.removeAllViews()
    }

    fun doSwipe(isSwipeIn: Boolean) {
        if (cards.isNotEmpty()) swipe(isSwipeIn, false)
    }

    fun undoLastSwipe() {
        if (swiped.isEmpty()) return
        val card = swiped.removeAt(swiped.size - 1)
        card.view?.let { it.animate().cancel(); overlay.remove(it) }
        card.view = null
        cards.add(0, card)
        arrange()
    }

    private fun swipe(isSwipeIn: Boolean, byTouch: Boolean) {
        val card = cards.removeAt(0)
        card.view?.let { v ->
            removeView(v)
            overlay.add(v)
            val w = (if (width > 0) width else max(v.width, 1)).toFloat()
            v.animate().translationX(if (isSwipeIn) w * 1.5f else -w * 1.5f).rotation(if (isSwipeIn) 20f else -20f)
                .setDuration(builder.decor.animTime.toLong()).withEndAction { overlay.remove(v); if (card.view === v) card.view = null }
        }
        if (builder.undoEnabled) swiped.add(card)
        if (isSwipeIn) card.resolver.onSwipeIn(byTouch) else card.resolver.onSwipeOut(byTouch)
        arrange()
        for (l in ArrayList(removeListeners)) l.onItemRemoved(cards.size)
    }

    /** Keeps views for the shown cards only, the top card in front, lower ones smaller and lower. */
    private fun arrange() {
        val d = builder.decor
        for ((i, card) in cards.withIndex()) {
            if (i >= builder.displayCount) {
                card.view?.let { removeView(it) }
                card.view = null
                continue
            }
            val v = card.view ?: makeView(card)
            v.scaleX = 1f - i * d.relativeScale
            v.scaleY = v.scaleX
            v.translationY = (i * d.paddingTop).toFloat()
        }
        for (i in min(cards.size, builder.displayCount) - 1 downTo 0) {
            val v = cards[i].view!!
            if (v.parent == null) addView(v) else v.bringToFront()
        }
    }

    private fun makeView(card: Card): FrameLayout {
        val d = builder.decor
        val box = FrameLayout(context)
        box.layoutParams = LayoutParams(if (d.width > 0) d.width else LayoutParams.MATCH_PARENT,
            if (d.height > 0) d.height else LayoutParams.MATCH_PARENT, d.gravity)
        box.addView(card.resolver.onResolve(box))
        val inflater = LayoutInflater.from(context)
        if (d.inMsgLayout != 0) card.inMsg = inflater.inflate(d.inMsgLayout, box, false).also { it.visibility = GONE; box.addView(it) }
        if (d.outMsgLayout != 0) card.outMsg = inflater.inflate(d.outMsgLayout, box, false).also { it.visibility = GONE; box.addView(it) }
        card.view = box
        return box
    }

    private fun limitX() = max(builder.horizontalThreshold.toFloat(), (if (width > 0) width else builder.decor.width) / builder.widthFactor)
    private fun limitY() = max(builder.verticalThreshold.toFloat(), (if (height > 0) height else builder.decor.height) / builder.heightFactor)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) { startX = ev.rawX; startY = ev.rawY }
        return ev.actionMasked == MotionEvent.ACTION_MOVE && cards.isNotEmpty() &&
                max(abs(ev.rawX - startX), abs(ev.rawY - startY)) > slop
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val card = cards.firstOrNull() ?: return false
        val v = card.view ?: return false
        val dx = ev.rawX - startX
        val dy = ev.rawY - startY
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> { startX = ev.rawX; startY = ev.rawY }
            MotionEvent.ACTION_MOVE -> {
                v.translationX = dx
                v.translationY = dy
                v.rotation = dx / 20f
                val a = min(1f, abs(dx) / limitX())
                card.inMsg?.let { it.visibility = if (dx > 0) VISIBLE else GONE; it.alpha = a }
                card.outMsg?.let { it.visibility = if (dx < 0) VISIBLE else GONE; it.alpha = a }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                card.inMsg?.visibility = GONE
                card.outMsg?.visibility = GONE
                val up = ev.actionMasked == MotionEvent.ACTION_UP
                // Only a horizontal release past limitX removes a card, and only a mainly upward
                // one calls onSwipeUp, leaving the card in place; downward and diagonal moves are
                // not reported, whereas the real view reports each SwipeDirection.
                if (up && abs(dx) >= abs(dy) && abs(dx) > limitX()) {
                    swipe(dx > 0, true)
                } else {
                    v.animate().translationX(0f).translationY(0f).rotation(0f).setDuration(builder.decor.animTime.toLong())
                    if (up && dy < 0 && -dy > abs(dx) && -dy > limitY()) card.resolver.onSwipeUp()
                }
            }
        }
        return true
    }
}
