// Plain stand-in for FirebaseMessaging: no push service here, so getting a token fails and topics are not joined.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import java.io.IOException

class FirebaseMessaging private constructor() {

    val token: Task<String>
        get() = Task(null, IOException("SERVICE_NOT_AVAILABLE"))

    fun subscribeToTopic(topic: String): Task<Void> = Task(null, IOException("SERVICE_NOT_AVAILABLE"))

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
