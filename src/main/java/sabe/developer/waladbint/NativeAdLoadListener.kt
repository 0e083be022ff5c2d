/*
 * Hides PageMain's native ad template when an ad fails to load, so no empty ad space stays on
 * screen; every other ad event keeps AdListener's default handling.
 */
package sabe.developer.waladbint

import android.content.ContentValues.TAG
import android.util.Log
import android.view.View

import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class NativeAdLoadListener(private val main: PageMain) : AdListener() {

    override fun onAdFailedToLoad(adError : LoadAdError) {
        Log.d(TAG, "Native Ad Failed To Load")
        val template = main.findViewById<TemplateView>(R.id.my_template)
        template.visibility = View.GONE
    }
}
