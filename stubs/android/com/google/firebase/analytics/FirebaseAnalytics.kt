// Plain stand-in for FirebaseAnalytics: analytics are not collected here.
package com.google.firebase.analytics

class FirebaseAnalytics private constructor() {
    companion object {
        internal val instance = FirebaseAnalytics()
    }
}
