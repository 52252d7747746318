/*
 * Shows one authentication entry, read from the fragment arguments as a URI string inside a nested
 * bundle, with its issuer, its label and a code that refreshes either on a timer or on a tap.
 * initView must run before anything reads entryData, because the lateinit field is set only there.
 * The back, QR, chat and copy buttons hand off to ActionClickListener with action numbers 0 to 3,
 * and the back and chat buttons first set the host activity's result. onDestroy fires
 * AMFragment.detailBack, and onResume takes focus so the view's key listener receives key events.
 */
package com.calvania.auth2fa.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calvania.core.ads.AdManager
import com.app.base.mvi.BaseMviFragment
import com.zenlenex.db.auth.AuthEntry
import authenticator.passkey.two.factor.authentication.otp.databinding.EntryDetailBinding

class EntryDetailFragment : BaseMviFragment<EntryDetailBinding>() {

    companion object {
        /**
         * Key of the inner bundle inside the arguments; EntryMenuListener writes the same literal,
         * so the two must change together.
         */
        private const val EXTRA_AUTH_ENTRY_DATA = "EXTRA_AUTH_ENTRY_DATA"
        /**
         * Key for the entry's URI string inside the inner bundle, not in the outer arguments.
         */
        private const val EXTRA_AUTH_ENTRY = "EXTRA_AUTH_ENTRY"
        private const val EXTRA_SHOW_INTERSTITIAL_AD = "EXTRA_SHOW_INTERSTITIAL_AD"
        const val DEFAULT_INDEX = 0
    }

    /**
     * Raw URI string the entry was parsed from: empty when the inner bundle lacks the key, and
     * null when no inner bundle was passed.
     */
    var entryUri: String? = null

    val uriString: String? get() = entryUri

    val _binding: EntryDetailBinding? get() = binding

    /**
     * Precondition: the arguments must carry the inner bundle, because this field is assigned only
     * there and the reads later in initView throw UninitializedPropertyAccessException if it was
     * never set.
     */
    lateinit var entryData : AuthEntry

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): EntryDetailBinding {
        return EntryDetailBinding.inflate(inflater, container, false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        context?.let {
            // Shown unless the caller turns it off with EXTRA_SHOW_INTERSTITIAL_AD.
            if (arguments?.getBundle(EXTRA_AUTH_ENTRY_DATA)?.getBoolean(EXTRA_SHOW_INTERSTITIAL_AD, true) != false)
                AdManager.getInstance().showInterstitialAd(it, null)
        }

        // The native ad goes into adFrame only when both a context and the binding are present.
        context?.let { safeContext ->
            binding?.adFrame?.let { frameLayout ->
                AdManager.getInstance().loadAndDisplayNativeAd(safeContext, frameLayout, 1)
            }
        }

        arguments?.let {
            it.getBundle(EXTRA_AUTH_ENTRY_DATA)?.let { bundle ->
                val uri = bundle.getString(EXTRA_AUTH_ENTRY, "") ?: ""
                entryUri = uri
                entryData = AuthEntry.fromUriString(uri)
                bundle.getBoolean(EXTRA_SHOW_INTERSTITIAL_AD, true)
            }
        }

        // Back sets RESULT_OK with an intent that has no extras and leaves; the caller receives no
        // entry.
        binding?.btnBack?.setOnClickListener {
            val intent = Intent()
            requireActivity().setResult(Activity.RESULT_OK, intent)
            ActionClickListener(this, 0).onClick(it)
        }

        // The issuer heads the screen and the label fills the editable field; both come from the
        // parsed entry.
        binding?.activityName?.text = entryData.issuer
        binding?.label?.editText?.setText(entryData.label)

        binding?.generateQRCode?.setOnClickListener {
            ActionClickListener(this, 1).onClick(it)
        }

        // Sets the entry as the host's result, as a URI string under MyCCActivity.EXTRA_ITEM, so the
        // receiver has to parse it again, then opens the AI chat.
        binding?.btnChat?.setOnClickListener {
            val toSave = entryData

            val result = Intent(this@EntryDetailFragment.requireActivity(), MyCCActivity::class.java).apply {
                putExtra(MyCCActivity.EXTRA_ITEM, toSave.toUriString())
            }
            requireActivity().setResult(Activity.RESULT_OK, result)
            ActionClickListener(this, 2).onClick(it)
        }


        // The wrapper decides which of the two code modes below applies; an entry that is neither
        // shows no code and neither the timer nor the refresh button.
        val entryWrapper = entryData.toWrapper()

        // For time-based entries the OTP field is filled only inside the timer callback, which is
        // driven by the entry's period, for example 30 for a 30-second entry.
        if (entryWrapper.timeBased) {
            binding?.timer?.visibility = View.VISIBLE
            val period: Int = entryData.period
            // Refresh the shown code each time the countdown restarts
            binding?.timer?.resume(period) {
                entryWrapper.updateCode()
                binding?.otp?.editText?.setText(entryWrapper.code)
            }

        } else if (entryWrapper.counterBased) {
            // Counter-based entries get one code straight away; later codes come only through the
            // refresh button, whose listener shares this same wrapper and uses DEFAULT_INDEX.
            binding?.refresh?.visibility = View.VISIBLE
            entryWrapper.updateCode()
            binding?.otp?.editText?.setText(entryWrapper.code)

            binding?.refresh?.setOnClickListener(
                DelegateClickListener(
                    DEFAULT_INDEX,
                    entryWrapper,
                    this
                )
            )
        }

        binding?.ivCopy?.setOnClickListener(ActionClickListener(this, 3))
        // A global layout listener on the root runs on every layout pass, including when the
        // keyboard resizes the window.
        binding?.root?.viewTreeObserver?.addOnGlobalLayoutListener(KeyboardLayoutListener(this))
    }

    /**
     * Notifies AMFragment before the base class tears the fragment down.
     */
    override fun onDestroy() {
        // Invoke the callback when the fragment is destroyed
        AMFragment.detailBack.invoke()
        super.onDestroy()
    }



    override fun onResume() {
        super.onResume()

        view?.apply {
            // Only a focused view receives hardware key events, so focus is needed for the back
            // key to reach BackKeyListener.
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener(BackKeyListener(this@EntryDetailFragment))
        }
    }


}
