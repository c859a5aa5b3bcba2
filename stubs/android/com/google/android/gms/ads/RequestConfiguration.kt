// Plain stand-in for Google Mobile Ads' RequestConfiguration.
package com.google.android.gms.ads

/**
 * Keeps only test device IDs, unlike the real configuration.
 */
class RequestConfiguration private constructor(val testDeviceIds: List<String>) {
    class Builder {
        private var testDeviceIds: List<String> = emptyList()
        fun setTestDeviceIds(ids: List<String>) = apply { testDeviceIds = ids }
        fun build() = RequestConfiguration(testDeviceIds)
    }
}
