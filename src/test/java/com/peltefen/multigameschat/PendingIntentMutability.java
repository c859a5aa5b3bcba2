package com.peltefen.multigameschat;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

// Host shadow: Robolectric's PendingIntent leaves out Android's check that an app targeting S (31) or
// later names FLAG_IMMUTABLE or FLAG_MUTABLE. Android throws IllegalArgumentException there; so does this.
// (Java: Kotlin can't hide the static method of the shadow it extends.)
@Implements(PendingIntent.class)
public class PendingIntentMutability extends ShadowPendingIntent {
    @Implementation
    protected static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.S
                && (flags & (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE)) == 0) {
            throw new IllegalArgumentException(context.getPackageName() + ": Targeting S+ (version 31 and above) requires"
                + " that one of FLAG_IMMUTABLE or FLAG_MUTABLE be specified when creating a PendingIntent.");
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags, null);
    }
}
