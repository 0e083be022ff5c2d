/*
 * Stand-in for Google Mobile Ads initialization types, which no registry here serves.
 */
package com.google.android.gms.ads.initialization

/**
 * Empty here; the real interface maps adapter statuses.
 */
interface InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
