package com.peltefen.multigameschat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity

// Host shadow: Robolectric neither starts nor records Activity.startActivityIfNeeded. As a device
// does, it starts the activity unless the intent names the calling activity itself.
@Implements(Activity::class)
class StartIfNeededShadow : ShadowActivity() {
    @Implementation
    protected fun startActivityIfNeeded(intent: Intent, requestCode: Int, options: Bundle?): Boolean {
        if (intent.component?.className == realActivity.javaClass.name) return false
        realActivity.startActivityForResult(intent, requestCode, options)
        return true
    }
}
