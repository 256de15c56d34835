/*
 * Maps animation progress to a bounce curve: one minus an absolute cosine wave scaled by a
 * shrinking envelope, giving 0 at the start and 1 at the end.
 */
package br.com.quarenex.popup

import android.view.animation.Interpolator

import kotlin.math.abs
import kotlin.math.cos

class BetterBounceInterpolator(
    var bounces: Int = 3,
    var energyFactor: Double = 0.3
) : Interpolator {

    constructor(energyFactor: Double) : this(3, energyFactor)

    private fun getCurveAdjustment(x: Double): Double {
        // Envelope falls from 1 at x=0 to 0 at x=1; for example, x=0.5 with energyFactor 0.3 gives
        // 1-(0.25+0.15)=0.6.
        return -(x * x + (1 - x) * 2 * x * energyFactor) + 1
    }

    override fun getInterpolation(x: Float): Float {
        return (-abs(cos(10 * x * bounces / Math.PI)) * getCurveAdjustment(x.toDouble()) + 1).toFloat()
    }
}
