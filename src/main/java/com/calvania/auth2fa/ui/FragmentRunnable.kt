package com.calvania.auth2fa.ui

import android.animation.AnimatorSet
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.beldazo.utils.AppUtils2
import authenticator.passkey.two.factor.authentication.otp.databinding.ScreenBinding

/**
 * Type 0 reloads the list once the detail screen is gone, so codes it advanced show here too. Any
 * other type starts the scale-fade animation on the screen's image and keeps the returned set in
 * animator.
 */
class FragmentRunnable(
    private var fragment: AMFragment,
    private val type: Int
) : Runnable {

    override fun run() {
        when (this.type) {
            0 -> {
                val amFragment = this.fragment
                try {
                    // requireActivity throws when the fragment is not attached, so these checks
                    // skip the update rather than relying on the catch.
                    if (amFragment.isAdded && !amFragment.isDetached && !amFragment.isRemoving) {
                        val owner: FragmentActivity = amFragment.requireActivity()
                        amFragment.filterEntries("")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                val amFragment2 = this.fragment
                try {
                    val binding = amFragment2.view?.let { ScreenBinding.bind(it) }
                    val image: ImageView? = binding?.animatedImage
                    val set: AnimatorSet? = if (image != null) {
                        AppUtils2.playScaleFadeAnimation(image)
                    } else {
                        null
                    }
                    // A missing binding or image stores null here, replacing any set kept earlier.
                    amFragment2.animator = set
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
