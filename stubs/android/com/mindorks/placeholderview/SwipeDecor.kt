// Stand-in for com.mindorks.placeholderview.SwipeDecor (PlaceHolderView): size, place, timing and swipe messages of the cards.
package com.mindorks.placeholderview

class SwipeDecor {
    internal var width = 0
    internal var height = 0
    internal var gravity = 0
    internal var paddingTop = 0
    internal var animTime = 200
    internal var relativeScale = 0f
    internal var inMsgLayout = 0
    internal var outMsgLayout = 0

    fun setViewWidth(w: Int) = apply { width = w }
    fun setViewHeight(h: Int) = apply { height = h }
    fun setViewGravity(g: Int) = apply { gravity = g }
    fun setPaddingTop(p: Int) = apply { paddingTop = p }
    fun setSwipeAnimTime(t: Int) = apply { animTime = t }
    fun setRelativeScale(s: Float) = apply { relativeScale = s }
    fun setSwipeInMsgLayoutId(id: Int) = apply { inMsgLayout = id }
    fun setSwipeOutMsgLayoutId(id: Int) = apply { outMsgLayout = id }
}
