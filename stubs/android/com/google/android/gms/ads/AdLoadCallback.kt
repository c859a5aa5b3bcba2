// Plain stand-in for Google Mobile Ads' AdLoadCallback.
package com.google.android.gms.ads

abstract class AdLoadCallback<T> {
    open fun onAdLoaded(ad: T) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
