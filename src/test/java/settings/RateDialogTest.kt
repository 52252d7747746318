/*
 * Drives MainActivity's rating flow under Robolectric at 360 dp wide, with native graphics so that
 * text layout and colours are real. Each test sets the stored open count and builds MainActivity
 * through main(). It then follows the fragments tagged "rate_like" and "rate_rating": like leads
 * to the star dialog, and feedback leads to an email chooser. Choreographer frames are paused, so
 * animations and posted work only advance when idle or idleUntil moves the main-looper clock. Star
 * clicks that depend on the intro must wait for it this way.
 */
package settings

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import app.prefs.PrefsProvider
import authenticator.passkey.two.factor.authentication.otp.R
import com.obtetro.zalnqw.main.MainActivity
import com.obtetro.zalnqw.main.MyApp
import com.obtetro.zalnqw.settings.LanguageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import rating.LikeDialogFragment
import rating.RateDialogFragment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp")
class RateDialogTest {
    /**
     * Advances the paused main looper's clock by ms and runs every task and frame that falls due
     * within that time. The default of 500 ms is what the tests give a click or a fragment
     * transaction to settle.
     */
    private fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Idles in steps of 200 ms until [done] holds or [limitMs] have passed. */
    private fun idleUntil(limitMs: Int, done: () -> Boolean) {
        // waited counts looper time, not wall time, and done is checked before each step. With
        // limitMs 500 and done never true, it idles three times (0, 200 and 400 are below 500) and
        // stops at 600 ms.
        var waited = 0
        while (!done() && waited < limitMs) { idle(200); waited += 200 }
    }

    private fun main(): MainActivity {
        // setup() runs the lifecycle up to resume. The idle that follows lets the activity's
        // posted work run, such as showing a rate dialog or starting other screens.
        val m = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return m
    }

    /** The dialogs draw on a white card. */
    private fun readableOnCard(text: TextView) =
        assertTrue(text.text.toString(), ColorUtils.calculateContrast(text.currentTextColor, Color.WHITE) >= 4.5)

    /** Once drawn, an enabled button's label reads on its fill and breaks, if at all, between words. */
    private fun readableButtons(dialog: View, vararg ids: Int) = ids.map { dialog.findViewById<TextView>(it) }.forEach { b ->
        idleUntil(20_000) { b.isLaidOut }
        // Colours are read for the enabled state, so btn_rate is judged by the colours it will
        // have once enabled, even while it is still disabled.
        val enabled = intArrayOf(android.R.attr.state_enabled)
        val fill = b.backgroundTintList!!.getColorForState(enabled, 0)
        // 4.5:1 is the WCAG AA minimum for normal-size text.
        assertTrue(b.text.toString(), ColorUtils.calculateContrast(b.textColors.getColorForState(enabled, 0), fill) >= 4.5)
        assertTrue(b.text.toString(), (0 until b.layout.lineCount - 1).all { b.layout.text[b.layout.getLineEnd(it) - 1].isWhitespace() })
    }

    /**
     * Drains the activity's queue of started intents until it returns null, so later reads of the
     * queue see only new starts.
     */
    private fun started(m: MainActivity) = generateSequence { shadowOf(m).nextStartedActivity }.toList()

    @Test
    fun thirdOpenAsksToRateThenLikeLeadsToStarsAndStoreLink() {
        ShadowChoreographer.setPaused(true)
        // With the count at 1, the first MainActivity opens the language screen and shows no like
        // dialog. The two onCreate calls below raise the count before the third start.
        PrefsProvider.self().openTimes = 1
        val first = main()
        // Only the language screen's start is compared, so other starts made during setup do not
        // affect this check.
        assertEquals(listOf(LanguageActivity::class.java.name), started(first).mapNotNull { it.component?.className }.filter { it == LanguageActivity::class.java.name })
        assertNull(first.supportFragmentManager.findFragmentByTag("rate_like"))
        (RuntimeEnvironment.getApplication() as MyApp).onCreate() // the app starts again: 2
        (RuntimeEnvironment.getApplication() as MyApp).onCreate() // and a third time
        val m = main()
        // On the third start, the language screen is not opened again and the like dialog appears
        // instead.
        assertTrue(started(m).none { it.component?.className == LanguageActivity::class.java.name })
        val like = m.supportFragmentManager.findFragmentByTag("rate_like") as LikeDialogFragment
        readableOnCard(((like.requireView() as ViewGroup).getChildAt(0) as TextView))
        readableButtons(like.requireView(), R.id.btn_feedback, R.id.btn_like)
        like.requireView().findViewById<View>(R.id.btn_like).performClick()
        idle()
        val rate = m.supportFragmentManager.findFragmentByTag("rate_rating") as RateDialogFragment
        assertNull(m.supportFragmentManager.findFragmentByTag("rate_like"))
        val v = rate.requireView()
        readableOnCard(v.findViewById(R.id.text_content))
        readableButtons(v, R.id.btn_rate)
        // Until the intro ends, star clicks leave rating at 0 and keep the rate button disabled.
        v.findViewById<View>(R.id.iv_star5).performClick() // during the intro: ignored
        assertEquals(0, rate.rating)
        assertFalse(v.findViewById<View>(R.id.btn_rate).isEnabled)
        // The limit is 120 s of looper time, which is at most 600 steps of 200 ms.
        idleUntil(120_000) { rate.introEnded } // until the stars' intro ends
        v.findViewById<View>(R.id.iv_star3).performClick()
        assertEquals(3, rate.rating)
        // A later star replaces the earlier rating.
        v.findViewById<View>(R.id.iv_star5).performClick()
        assertEquals(5, rate.rating)
        v.findViewById<View>(R.id.btn_rate).performClick()
        idle()
        // Five stars opens the store page for this app's own package and closes the star dialog.
        assertEquals("market://details?id=" + m.packageName, shadowOf(m).nextStartedActivity.data.toString())
        assertNull(m.supportFragmentManager.findFragmentByTag("rate_rating"))
    }

    @Test
    @Config(qualifiers = "w360dp-night")
    fun feedbackInLikeDialogOpensEmail() {
        ShadowChoreographer.setPaused(true)
        // With the count at 3, the first MainActivity already shows the like dialog. The night
        // qualifier runs the same contrast checks against the dark theme.
        PrefsProvider.self().openTimes = 3
        val m = main()
        // Drains the starts made during setup, so the nextStartedActivity call below returns the
        // feedback click's intent.
        started(m)
        val like = m.supportFragmentManager.findFragmentByTag("rate_like") as LikeDialogFragment
        readableOnCard(((like.requireView() as ViewGroup).getChildAt(0) as TextView))
        readableButtons(like.requireView(), R.id.btn_feedback, R.id.btn_like)
        // The star dialog is shown directly, on top of the like dialog, to test dismissing it with
        // no star chosen.
        RateDialogFragment().show(m.supportFragmentManager, "rate_rating")
        idle()
        val rate = m.supportFragmentManager.findFragmentByTag("rate_rating") as RateDialogFragment
        readableButtons(rate.requireView(), R.id.btn_rate)
        // closed with no star chosen: the fifth star's wiggle ends with the dialog
        idleUntil(120_000) { rate.animatorSet?.isStarted == true }
        rate.dismiss()
        idleUntil(120_000) { !rate.animatorSet!!.isStarted }
        assertFalse(rate.animatorSet!!.isStarted)
        like.requireView().findViewById<View>(R.id.btn_feedback).performClick()
        idle()
        // Feedback starts a chooser whose EXTRA_INTENT carries a selector with a bare mailto: URI.
        // It also closes the like dialog.
        val mail = shadowOf(m).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("mailto:", mail.selector!!.data.toString())
        assertNull(m.supportFragmentManager.findFragmentByTag("rate_like"))
    }
}
