/*
 * Inflates the subscribe entry layout into itself and, while attached to a window, keeps its arrow
 * image sliding back and forth horizontally.
 */
package com.calvania.core.billing.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import authenticator.passkey.two.factor.authentication.otp.R

class MySubscribeEntryView(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    init {
        // Passing this as the root adds the layout's children directly to this view, so
        // findViewById can find the arrow once the view is attached.
        View.inflate(context, R.layout.subscribe_entry, this)
    }

    private var arrowAnimator: ObjectAnimator? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The arrow moves 0 to 20 pixels right in 200 ms, then reverses, so one full out-and-back
        // swing takes 400 ms and repeats until canceled.
        arrowAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.subs_iv_arrow), View.TRANSLATION_X, 0f, 20f)
            .apply {
                duration = 200
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
            }
        arrowAnimator?.start()
    }

    override fun onDetachedFromWindow() {
        // The endless slide stops with the window; the next attach starts a new one.
        arrowAnimator?.cancel()
        super.onDetachedFromWindow()
    }
}
