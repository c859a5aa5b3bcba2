// Plain stand-in for Google Mobile Ads' banner AdView: loadAd shows a blank placeholder; no network.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun loadAd(request: AdRequest?) {
        minimumHeight = (50 * resources.displayMetrics.density).toInt()
        setBackgroundColor(Color.LTGRAY)
    }

    fun destroy() {
        background = null
    }
}
