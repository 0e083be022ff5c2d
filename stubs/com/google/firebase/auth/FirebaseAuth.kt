/*
 * Stand-in for Firebase Auth, which no registry here serves: a plain stand-in with no sign-in
 * service behind it. Anonymous sign-in always succeeds.
 */
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth private constructor() {

    /**
     * Always succeeds at once; the real sign-in can fail.
     */
    fun signInAnonymously(): Task<AuthResult> = Tasks.forResult(object : AuthResult {})

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

interface AuthResult
