/*
 * Refreshes an entry's code and shows it in the fragment's OTP field if that view still exists.
 */
package com.calvania.auth2fa.ui

import auth.totp.EntryWrapper

class EntryDetailInitAction(
    private val wrapper: EntryWrapper,
    private val entryFragment: EntryDetailFragment
) : () -> Unit {

    override fun invoke() {
        wrapper.updateCode()

        // The safe-call chain skips the update once the fragment's binding is gone.
        entryFragment._binding?.otp?.editText?.setText(wrapper.code)
    }
}
