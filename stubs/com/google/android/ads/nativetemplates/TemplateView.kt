/*
 * Stand-in for the Google Mobile Ads native templates, which no registry here serves: a plain
 * view that layouts can hold. No ad is ever bound to it, since the stand-in ads never load.
 */
package com.google.android.ads.nativetemplates

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAd

class TemplateView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Both setters do nothing here; the real template applies styles and binds the ad's views.
     */
    fun setStyles(styles: NativeTemplateStyle) {}

    fun setNativeAd(nativeAd: NativeAd) {}
}

class NativeTemplateStyle private constructor() {
    class Builder {
        fun build() = NativeTemplateStyle()
    }
}
