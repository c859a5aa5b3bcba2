// Plain stand-in for Google Mobile Ads' AdRequest: carries nothing, as no ad network is reached.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
