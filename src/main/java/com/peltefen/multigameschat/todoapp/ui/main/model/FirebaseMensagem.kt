package com.peltefen.multigameschat.todoapp.ui.main.model

/**
 * Push-message state: publico is false while a public chat screen is in front.
 */
object FirebaseMensagem {
    var publico: Boolean = true
}
