/*
 * Stand-in for Firebase Analytics, which no registry here serves: a plain stand-in that records
 * nothing.
 */
package com.google.firebase.analytics

import android.content.Context

/**
 * Has no logging methods, unlike the real class.
 */
class FirebaseAnalytics private constructor() {
    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
