// Plain stand-in for FirebaseMessaging: no push service here; the token is a random one for this run
// (the app registers it with its backend, which does the sending), topics are not joined.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import java.io.IOException

class FirebaseMessaging private constructor() {

    val token: Task<String>
        get() = Task(TOKEN, null)

    fun subscribeToTopic(topic: String): Task<Void> = Task(null, IOException("SERVICE_NOT_AVAILABLE"))

    companion object {
        private val instance = FirebaseMessaging()
        private val TOKEN = java.util.UUID.randomUUID().toString()

        @JvmStatic
        fun getInstance() = instance
    }
}
