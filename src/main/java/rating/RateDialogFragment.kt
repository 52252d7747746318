/*
 * Star-rating dialog. onViewCreated binds the views, disables the rate button and pops in five
 * overlay stars 200 ms apart. When that intro ends, StarAnimationListener type 0 sets introEnded,
 * hides the overlay and starts a repeating wiggle of the fifth star, kept in animatorSet. Star
 * taps before then are ignored. After it, StarClickListener sets rating and calls updateStars,
 * which redraws the stars, title icon, text, red dot and the rate button's enabled state, and
 * cancels the wiggle once any star is chosen.
 */
package rating

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import authenticator.passkey.two.factor.authentication.otp.R
import com.app.base.mvi.ThemedDialogFragment
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.analytics.logEvent
import listeners.ActionClickListener
import androidx.core.text.HtmlCompat

class RateDialogFragment : ThemedDialogFragment() {


    /**
     * Assigned in onViewCreated. updateStars and the listeners touch these, so calling them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var btnRate: View
    lateinit var ivStar1: ImageView
    lateinit var ivStar2: ImageView
    lateinit var ivStar3: ImageView
    lateinit var ivStar4: ImageView
    lateinit var ivStar5: ImageView
    lateinit var ivAniStar1: ImageView
    lateinit var ivAniStar2: ImageView
    lateinit var ivAniStar3: ImageView
    lateinit var ivAniStar4: ImageView
    lateinit var ivAniStar5: ImageView
    lateinit var aniStarBar: View
    lateinit var titleIcon: ImageView
    lateinit var textContent: TextView
    lateinit var ivRedDot: View

    /**
     * Number of filled stars: 0 means none chosen, and 1 to 5 come from StarClickListener as the
     * tapped index plus one.
     */
    var rating = 0

    /**
     * Turns true only when the intro pop-in finishes. It gates star taps and picks the fifth
     * star's empty drawable and the red dot's visibility.
     */
    var introEnded = false
    /**
     * Wiggle loop built when the intro ends; null before then and after a rating clears it. Shared
     * with the listeners so a tap or a rating can stop it.
     */
    var animatorSet: AnimatorSet? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Firebase.analytics.run {
            logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
                param(FirebaseAnalytics.Param.SCREEN_NAME, "RateDialogFragment")
                param(FirebaseAnalytics.Param.SCREEN_CLASS, "RateDialogFragment")
            }
        }
        btnRate = view.findViewById(R.id.btn_rate)
        ivStar1 = view.findViewById(R.id.iv_star1)
        ivStar1.visibility = View.VISIBLE
        ivStar2 = view.findViewById(R.id.iv_star2)
        ivStar2.visibility = View.VISIBLE
        ivStar3 = view.findViewById(R.id.iv_star3)
        ivStar3.visibility = View.VISIBLE
        ivStar4 = view.findViewById(R.id.iv_star4)
        ivStar4.visibility = View.VISIBLE
        ivStar5 = view.findViewById(R.id.iv_star5)
        ivStar5.visibility = View.VISIBLE
        aniStarBar = view.findViewById(R.id.ani_star_bar)
        aniStarBar.visibility = View.VISIBLE
        ivAniStar1 = view.findViewById(R.id.ani_iv_star1)
        ivAniStar1.visibility = View.VISIBLE
        // Overlay stars start at scale 0 so the intro animators below can grow them to full size.
        ivAniStar1.scaleX = 0f
        ivAniStar1.scaleY = 0f
        ivAniStar2 = view.findViewById(R.id.ani_iv_star2)
        ivAniStar2.visibility = View.VISIBLE
        ivAniStar2.scaleX = 0f
        ivAniStar2.scaleY = 0f
        ivAniStar3 = view.findViewById(R.id.ani_iv_star3)
        ivAniStar3.visibility = View.VISIBLE
        ivAniStar3.scaleX = 0f
        ivAniStar3.scaleY = 0f
        ivAniStar4 = view.findViewById(R.id.ani_iv_star4)
        ivAniStar4.visibility = View.VISIBLE
        ivAniStar4.scaleX = 0f
        ivAniStar4.scaleY = 0f
        ivAniStar5 = view.findViewById(R.id.ani_iv_star5)
        ivAniStar5.visibility = View.VISIBLE
        ivAniStar5.scaleX = 0f
        ivAniStar5.scaleY = 0f
        titleIcon = view.findViewById(R.id.title_icon)
        textContent = view.findViewById(R.id.text_content)
        textContent.text =
            HtmlCompat.fromHtml(getString(R.string.rate_content_thanks), HtmlCompat.FROM_HTML_MODE_LEGACY)
        ivRedDot = view.findViewById(R.id.iv_red_dot)
        ivRedDot.visibility = View.INVISIBLE
        // Stays disabled until a star is chosen; updateStars enables it once rating is above 0.
        btnRate.isEnabled = false
        // Reset with each new view, so a rebuilt view replays the intro before taps count.
        introEnded = false
        updateStars()
        btnRate.setOnClickListener(ActionClickListener(this, 5))
        // Each star gets its 0-based index; tapping star i gives rating i + 1.
        for ((index, value) in listOf(
            ivStar1,
            ivStar2,
            ivStar3,
            ivStar4,
            ivStar5
        ).withIndex()) {
            value.setOnClickListener(
                StarClickListener(this, index)
            )
        }
        val starAnimatorSets: MutableList<AnimatorSet> = ArrayList<AnimatorSet>()

        for (star in listOf(
            this.ivAniStar1,
            this.ivAniStar2,
            this.ivAniStar3,
            this.ivAniStar4,
            this.ivAniStar5
        )) {
            val scaleXAnimator = ObjectAnimator.ofFloat(star, "scaleX", 0f, 1f)
            val scaleYAnimator = ObjectAnimator.ofFloat(star, "scaleY", 0f, 1f)

            val showStarAnimator = AnimatorSet()
            // Each star takes 500 ms, and OvershootInterpolator makes it scale slightly past 1
            // before settling.
            showStarAnimator.setDuration(500)
            showStarAnimator.setInterpolator(OvershootInterpolator())
            showStarAnimator.playTogether(scaleXAnimator, scaleYAnimator)

            starAnimatorSets.add(showStarAnimator)
        }

        val showAniStarAnimator = AnimatorSet()
        for ((index, value) in starAnimatorSets.withIndex()) {
            // Star i starts i × 200 ms into the combined set: star 1 at 0 ms, star 5 at 800 ms, so
            // the whole intro ends at 800 + 500 = 1300 ms.
            showAniStarAnimator.play(value).after((index * 200L))
        }
        // Type 0 runs the end-of-intro step: it flags introEnded and starts the fifth-star wiggle.
        showAniStarAnimator.addListener(StarAnimationListener(this, 0))
        showAniStarAnimator.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.rate_rating_dlg, container, false)
    }

    /**
     * Repaints every piece of rating-dependent UI from rating and introEnded. For example, with
     * rating 3 and the intro done, stars 1 to 3 are filled, star 4 is new_star_empty and star 5 is
     * new_star_empty5.
     */
    fun updateStars() {
        for ((i, value) in listOf(
            ivStar1,
            ivStar2,
            ivStar3,
            ivStar4,
            ivStar5
        ).withIndex()) {
            val resource: Int
            resource = if (i < rating) {
                R.drawable.new_star
            } else if (i == 4 && introEnded) {
                R.drawable.new_star_empty5
            } else {
                R.drawable.new_star_empty
            }

            value.setImageResource(resource)
        }

        // Stops the wiggle; with rating above 0, AnimatorEndListener also declines to restart it.
        if (rating > 0) {
            animatorSet?.cancel()
        }

        if (rating != 0) {
            // Five stars get the happy icon and no red dot; 1 to 4 stars get the sorry text, with
            // the dot shown only after the intro.
            if (rating == 5) {
                titleIcon.setImageResource(R.drawable.stareye)
                textContent.setText(R.string.rate_content_appreciated)
                ivRedDot.visibility = View.INVISIBLE
            } else {
                titleIcon.setImageResource(R.drawable.cry)
                textContent.setText(R.string.rate_content_sorry)
                ivRedDot.visibility = if (introEnded) View.VISIBLE else View.INVISIBLE
            }
        } else {
            // Rating 0 restores the opening title icon and HTML text.
            titleIcon.setImageResource(R.drawable.smile)
            textContent.text = HtmlCompat.fromHtml(getString(R.string.rate_content_thanks), HtmlCompat.FROM_HTML_MODE_LEGACY)
            ivRedDot.visibility = if (introEnded) View.VISIBLE else View.INVISIBLE
        }

        // The rate button is usable only with a chosen star.
        btnRate.isEnabled = rating > 0
    }
}
