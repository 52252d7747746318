package rating

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet

class AnimatorEndListener(
    val fragment: RateDialogFragment,
    val animatorSet: AnimatorSet
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // Restarts only while no star is chosen and the dialog's view still stands. Cancelling
        // also ends the set, but cancel only happens once rating > 0.
        if (fragment.rating == 0 && fragment.view != null) {
            animatorSet.start()
        }
    }
}
