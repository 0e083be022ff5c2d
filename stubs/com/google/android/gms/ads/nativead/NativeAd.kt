/*
 * Stand-in for Google Mobile Ads native ads, which no registry here serves. No native ad is ever
 * loaded: the stand-in AdLoader always reports a failure.
 */
package com.google.android.gms.ads.nativead

/**
 * Only destroy here; the real class exposes ad assets.
 */
abstract class NativeAd {
    abstract fun destroy()

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}

class NativeAdOptions private constructor() {
    class Builder {
        fun build() = NativeAdOptions()
    }
}
