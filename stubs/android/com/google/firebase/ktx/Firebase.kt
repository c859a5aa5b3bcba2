// Plain stand-in for Firebase's ktx entry point: the receiver of the analytics and messaging extensions.
package com.google.firebase.ktx

object Firebase
