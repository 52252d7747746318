/*
 * Every tap cancels the wiggle. Once the intro has ended, the tap sets rating to starIndex + 1 and
 * refreshes the dialog.
 */
package rating

import android.view.View
import logging.LogUtil

class StarClickListener(val fragment: RateDialogFragment, val starIndex: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.animatorSet?.cancel()

        if (!fragment.introEnded) {
            return
        }

        fragment.rating = starIndex + 1
        LogUtil.log(arrayOf<Any>())
        fragment.updateStars()
    }

}
