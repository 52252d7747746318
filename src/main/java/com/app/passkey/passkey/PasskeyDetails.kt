/*
 * Shows one passkey's service name, display name and service id in editable fields, loaded from
 * the launching intent, and tracks whether the user has typed. Typing in the title or content
 * field sets hasChanges, which enables save and makes the back button or back key ask before
 * leaving. Save, delete and AI actions go to a listener built per click with a mode constant. Its
 * suspend helpers write the whole passkey back through the DAO insert.
 */
package com.app.passkey.passkey

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import com.calvania.core.ads.AdManager
import com.app.base.mvi.BaseMviActivity
import com.obtetro.zalnqw.db.EDatabase
import com.obtetro.zalnqw.db.Passkey.Passkey
import authenticator.passkey.two.factor.authentication.otp.R
import authenticator.passkey.two.factor.authentication.otp.databinding.ActivityPasskeyDetailsBinding
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 您的信息详细 — 通行密钥版本。
 */
class PasskeyDetails : BaseMviActivity<ActivityPasskeyDetailsBinding>(), TextWatcher {

    /**
     * Null when the intent carried no "passkey" extra of type Passkey; the fields then keep their
     * layout text.
     */
    var passkey: Passkey? = null
    /**
     * Becomes true on the first text change and is never reset here, so save stays enabled even if
     * the text is typed back to its original value.
     */
    var hasChanges = false

    override fun initView(savedInstanceState: Bundle?) {
        AdManager.getInstance().showInterstitialAd(this, null)
        AdManager.getInstance().populateNativeAd(this, binding.adFrame, 1)

        passkey = IntentCompat.getParcelableExtra(intent, "passkey", Passkey::class.java)
        if (passkey != null) {
            binding.tvTitle.editText?.setText(passkey!!.serviceName)
            binding.tvContent.editText?.setText(passkey!!.displayName)
            binding.tvServiceId.editText?.setText(passkey!!.serviceId)
        }
        binding.delete.setOnClickListener { finish() }
        // Watchers are attached only after the fields are filled, so loading the passkey does not
        // count as a change; the service id field has no watcher.
        binding.tvTitle.editText?.addTextChangedListener(this)
        binding.tvContent.editText?.addTextChangedListener(this)
        binding.btnBack.setOnClickListener {
            if (hasChanges) showExitConfirm() else finish()
        }
        // Save checks both fields, stores the edits and closes; delete asks, then soft-deletes.
        binding.save.setOnClickListener {
            PasskeyDetailsClickListener(this, PasskeyDetailsClickListener.MODE_UPDATE).onClick(it)
        }
        binding.delete.setOnClickListener {
            PasskeyDetailsClickListener(this, PasskeyDetailsClickListener.MODE_DELETE).onClick(it)
        }
        // hasChanges is still false here, so save starts disabled.
        binding.save.isEnabled = hasChanges
        binding.aiSupport.setOnClickListener {
            PasskeyDetailsClickListener(this, PasskeyDetailsClickListener.MODE_AI).onClick(it)
        }
    }

    override fun initObserver() {
    }

    override fun initBiz() {
    }

    companion object {
        const val INITIAL_VALUE: Int = 0
    }

    /** Stores the soft-deleted passkey (DeletePasskeyListener sets the flag and time). */
    suspend fun saveDeletedPasskey() = insertPasskey()

    /** Stores the passkey the details listener marked deleted. */
    suspend fun markPasskeyDeleted() = insertPasskey()

    /** Stores the edited passkey with a new update time. */
    suspend fun savePasskeyChanges() = touchPasskey()

    private suspend fun touchPasskey() {
        passkey?.let {
            // The update time is stamped on the held object before it is written; with a null
            // passkey nothing is stored.
            it.updatedAt = System.currentTimeMillis()
            EDatabase.getInstance().passkeyDao().insert(it)
        }
    }

    private suspend fun insertPasskeyAndFinish() {
        insertPasskey()
        // Finishing runs on the main dispatcher because the caller may be running the insert on a
        // background one.
        withContext(Dispatchers.Main) {
            this@PasskeyDetails.finish()
        }
    }

    private suspend fun insertPasskey() {
        // Throws NullPointerException when passkey is null, unlike touchPasskey.
        EDatabase.getInstance().passkeyDao().insert(passkey!!)
    }

    fun showExitConfirm() {
        val dialog: AlertDialog.Builder =
            AlertDialog.Builder(this)
        dialog.setMessage(getString(R.string.exit_edit_content))
        // Yes leaves without storing edits; No only dismisses the dialog.
        dialog.setPositiveButton(getString(R.string.yes)) { _, _ -> finish() }
        dialog.setNegativeButton(getString(R.string.no), null)
        dialog.show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consumes the back key while there are unsaved edits; otherwise the default handling
        // closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && hasChanges) {
            showExitConfirm()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        hasChanges = true
        binding.save.isEnabled = hasChanges
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun bindingInflater(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ActivityPasskeyDetailsBinding = ActivityPasskeyDetailsBinding.inflate(inflater)
}
