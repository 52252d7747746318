/*
 * Collects the details of a new authenticator entry by hand, with ads shown as the screen is set
 * up. Period and digits are prefilled with 30 and 6. All seven input fields share this activity as
 * their TextWatcher, so any edit raises textChanged. OK checks three required fields before
 * handing off to EnterDetailsClickListener type 1, while back goes through the type 0 listener.
 */
package com.calvania.auth2fa.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import app.ads.provider.AppHelper
import authenticator.passkey.two.factor.authentication.otp.databinding.EnterDetailsBinding
import com.app.base.mvi.BaseMviActivity

class EnterDetailsActivity : BaseMviActivity<EnterDetailsBinding>(), TextWatcher {
    /**
     * Set to true on any edit in the seven watched fields; this class never sets it back to false.
     */
    var textChanged = false

    /**
     * Only onTextChanged matters for tracking edits, so the other two TextWatcher callbacks are
     * left empty.
     */
    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun bindingInflater(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = EnterDetailsBinding.inflate(layoutInflater, container, false)

    override fun initView(savedInstanceState: Bundle?) {
        AppHelper.getAdsConfig().showInterstitialAd(this@EnterDetailsActivity, null)
        AppHelper.getAdsConfig().populateNativeAd(
            this@EnterDetailsActivity,
            binding.adFrame,
            1
        )

        binding.periodEdit.setText("30")
        binding.digitsEdit.setText("6")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One watcher instance serves every field, so the flag cannot tell which field changed.
        binding.auth2faTypeEdit.addTextChangedListener(this@EnterDetailsActivity)
        binding.issuerEdit.addTextChangedListener(this@EnterDetailsActivity)
        binding.labelEdit.addTextChangedListener(this@EnterDetailsActivity)
        binding.secretEdit.addTextChangedListener(this@EnterDetailsActivity)
        binding.periodEdit.addTextChangedListener(this@EnterDetailsActivity)
        binding.digitsEdit.addTextChangedListener(this@EnterDetailsActivity)
        binding.algorithmEdit.addTextChangedListener(this@EnterDetailsActivity)

        // The back arrow and system Back both ask before dropping edits (EnterDetailsClickListener
        // type 0).
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = EnterDetailsClickListener(this@EnterDetailsActivity, 0).onClick(null)
        })
        // Routes the on-screen arrow through the dispatcher, so it reaches the same callback as
        // system Back.
        binding.btnBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.btnOk.setOnClickListener {
            // Starts as true; any one blank required field turns it false, and the remaining
            // checks still run.
            var valid = true
            binding.let {
                // Only issuer, label and secret are required; period, digits, algorithm and type
                // are not checked here.
                if (it.issuerEdit.checkIsBlank()) valid = false
                if (it.labelEdit.checkIsBlank()) valid = false
                if (it.secretEdit.checkIsBlank()) valid = false
                // On failure, each of the three fields gets its own error or has it cleared, and
                // one shared toast is shown.
                if (!valid) {
                    // The error uses isFilledEmpty rather than checkIsBlank, so a field's error
                    // state follows that second check.
                    if (it.issuerEdit.isFilledEmpty()) {
                        it.issuer.error = getString(authenticator.passkey.two.factor.authentication.otp.R.string.feild_is_blank)
                    } else {
                        it.issuer.error = null
                    }

                    if (it.labelEdit.isFilledEmpty()) {
                        it.label.error = getString(authenticator.passkey.two.factor.authentication.otp.R.string.feild_is_blank)
                    } else {
                        it.label.error = null
                    }

                    if (it.secretEdit.isFilledEmpty()) {
                        it.secret.error = getString(authenticator.passkey.two.factor.authentication.otp.R.string.feild_is_blank)
                    } else {
                        it.secret.error = null
                    }
                    Toast.makeText(
                        this@EnterDetailsActivity,
                        getString(authenticator.passkey.two.factor.authentication.otp.R.string.feild_is_blank),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // The clicked view is passed on only when all three required fields passed.
            if (valid) EnterDetailsClickListener(this, 1).onClick(it)
        }
    }

    override fun onStop() {
        // Hides the keyboard for whichever view has focus before the activity stops; nothing is
        // done if no view has focus.
        currentFocus?.let {
            try {
                val imm = it.context
                    .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        super.onStop()
    }


    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        textChanged = true
    }

    companion object {
        const val defaultCount = 0
    }

}
