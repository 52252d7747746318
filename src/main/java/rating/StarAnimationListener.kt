/*
 * Reacts to the end of the rating dialog's animations. Type 0 runs after the intro: it sets
 * introEnded, shows the red dot and the fifth star's empty drawable, then builds a loop of a
 * three-step rotation of star five followed by a one-second pause. The loop is stored in
 * fragment.animatorSet, with an AnimatorEndListener that restarts it while no rating is chosen.
 * Any other type is attached to that pause and cancels and clears the loop once a rating exists.
 */
package rating

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import authenticator.passkey.two.factor.authentication.otp.R

class StarAnimationListener(
    val fragment: RateDialogFragment,
    val type: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        when (type) {
            0 -> {
                fragment.introEnded = true

                fragment.aniStarBar.visibility = View.GONE
                fragment.ivRedDot.visibility = View.VISIBLE
                fragment.ivStar5.setImageResource(R.drawable.new_star_empty5)

                // Animates nothing visible; it only provides a 1000 ms gap between wiggles.
                val pauseAfterWiggle = ValueAnimator.ofFloat(0f, 1f)
                pauseAfterWiggle.duration = 1000
                pauseAfterWiggle.addListener(
                    StarAnimationListener(
                        fragment,
                        1
                    )
                )

                val firstRotation = ObjectAnimator
                    .ofFloat(fragment.ivStar5, "rotation", 0f, 30f)
                val secondRotation = ObjectAnimator
                    .ofFloat(fragment.ivStar5, "rotation", 30f, -30f)
                val thirdRotation = ObjectAnimator
                    .ofFloat(fragment.ivStar5, "rotation", -30f, 0f)
                val rotateFifthStar = AnimatorSet()
                rotateFifthStar.playSequentially(
                    firstRotation,
                    secondRotation,
                    thirdRotation
                )
                rotateFifthStar.interpolator = AnticipateOvershootInterpolator()
                // setDuration and the interpolator on the set apply to each child rotation. That
                // makes the wiggle 3 × 500 = 1500 ms, so each loop lasts 2500 ms with the pause.
                rotateFifthStar.setDuration(500)

                // Stored on the fragment so StarClickListener and updateStars can cancel it.
                fragment.animatorSet = AnimatorSet()
                val animator = fragment.animatorSet
                animator!!.playSequentially(rotateFifthStar, pauseAfterWiggle)
                animator.addListener(
                    AnimatorEndListener(
                        fragment, animator
                    )
                )
                animator.start()
            }

            else -> {
                super.onAnimationEnd(animation)

                // Rating above 0 means the user has chosen, so the loop is stopped and dropped
                // instead of restarting.
                if (fragment.rating > 0) {
                    fragment.animatorSet?.cancel()
                    fragment.animatorSet = null
                }
            }
        }
    }
}
