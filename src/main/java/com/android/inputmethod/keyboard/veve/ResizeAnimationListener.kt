package com.android.inputmethod.keyboard.veve

import android.animation.ValueAnimator
import android.view.View

/**
 * Animation listener that applies the animated height to a view on each update
 *
 * @param toView: [View] whose height is animated and which is shown
 * @param fromView: [View] to be hidden while animating
 */
internal class ResizeAnimationListener(
    private val toView: View,
    private val fromView: View
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Int values, or this cast throws.
        val value = animation.animatedValue as Int
        toView.layoutParams.height = value
        toView.requestLayout()
        // Visibility is set on every frame, so the swap takes effect from the first update.
        fromView.visibility = View.GONE
        toView.visibility = View.VISIBLE
    }
}
