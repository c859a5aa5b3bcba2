// Plain stand-in for Play services' Task: an already finished result; listeners run on the main looper.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

class Task<T>(val result: T?, val exception: Exception?) {
    val isSuccessful: Boolean
        get() = exception == null

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        Handler(Looper.getMainLooper()).post { listener.onComplete(this) }
        return this
    }
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
