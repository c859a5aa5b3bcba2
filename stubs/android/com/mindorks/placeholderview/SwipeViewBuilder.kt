// Stand-in for com.mindorks.placeholderview.SwipeViewBuilder (PlaceHolderView): the settings of a SwipeDirectionalView.
package com.mindorks.placeholderview

class SwipeViewBuilder internal constructor() {
    internal var displayCount = 20
    internal var undoEnabled = false
    internal var verticalThreshold = 0
    internal var horizontalThreshold = 0
    internal var heightFactor = 3f
    internal var widthFactor = 3f
    internal var decor = SwipeDecor()

    fun setDisplayViewCount(n: Int) = apply { displayCount = n }
    fun setIsUndoEnabled(b: Boolean) = apply { undoEnabled = b }
    fun setSwipeVerticalThreshold(px: Int) = apply { verticalThreshold = px }
    fun setSwipeHorizontalThreshold(px: Int) = apply { horizontalThreshold = px }
    fun setHeightSwipeDistFactor(f: Float) = apply { heightFactor = f }
    fun setWidthSwipeDistFactor(f: Float) = apply { widthFactor = f }
    fun setSwipeDecor(d: SwipeDecor) = apply { decor = d }
}
