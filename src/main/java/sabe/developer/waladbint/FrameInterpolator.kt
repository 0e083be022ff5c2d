/*
 * Steps an animation through eight equal frames: input 0.3 becomes floor(2.4) / 8, which is 0.25.
 */
package sabe.developer.waladbint

import android.view.animation.Interpolator

import kotlin.math.floor

class FrameInterpolator : Interpolator {

    // animation details
    private val frameCount = 8

    override fun getInterpolation(input: Float): Float {
        return floor(input * frameCount).toFloat() / frameCount
    }

}
