/*
 * First step of the rating flow. The dialog offers a feedback button, wired to a type 0
 * ButtonClickListener, and a like button, wired to type 1, which opens the star rating. It logs a
 * screen_view analytics event every time its view is created.
 */
package rating

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import authenticator.passkey.two.factor.authentication.otp.R
import com.app.base.mvi.ThemedDialogFragment
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.analytics.logEvent

class LikeDialogFragment : ThemedDialogFragment() {


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.rate_like_dlg, container, false)
        view.findViewById<View>(R.id.btn_feedback).setOnClickListener(
            ButtonClickListener(
                this@LikeDialogFragment,
                BUTTON_FEEDBACK
            )
        )
        // Any nonzero type leads to RateDialogFragment, so BUTTON_LIKE only has to differ from 0.
        view.findViewById<View>(R.id.btn_like)
            .setOnClickListener(ButtonClickListener(this@LikeDialogFragment, BUTTON_LIKE))

        // Logged in onCreateView, so the event fires again each time the view is rebuilt, not once
        // per dialog.
        Firebase.analytics.run {
            logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
                param(FirebaseAnalytics.Param.SCREEN_NAME, "LikeDialogFragment")
                param(FirebaseAnalytics.Param.SCREEN_CLASS, "LikeDialogFragment")
            }
        }
        return view
    }

    companion object {
        private const val BUTTON_FEEDBACK = 0
        private const val BUTTON_LIKE = 1

    }
}
