/*
 * Click handler for the like dialog's two buttons. Type 0 logs a "rate_score0" analytics event,
 * opens a feedback email and closes the dialog. Any other type swaps the dialog for a
 * non-cancelable RateDialogFragment.
 */
package rating

import android.view.View
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.beldazo.utils.AppUtils

class ButtonClickListener(
    val fragment: LikeDialogFragment, val type: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                Firebase.analytics.logEvent("rate_score0", null)
                AppUtils.sendFeedbackEmail(fragment.requireContext())
                fragment.dismiss()
            }

            else -> {
                // Read before dismiss, while the fragment is still attached; parentFragmentManager
                // throws once the fragment is detached.
                val fragmentManager = fragment.parentFragmentManager
                val rateDialog = RateDialogFragment()
                rateDialog.isCancelable = false
                rateDialog.show(fragmentManager, "rate_rating")
                fragment.dismiss()
            }
        }
    }
}
