package contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import com.journeyapps.barcodescanner.ScanContract

/**
 * The activity-result contracts the 2FA list registers with one callback: kind 0 asks for a
 * permission (input the permission name, output Boolean), kind 2 runs the QR scanner (input
 * ScanOptions, output ScanIntentResult).
 */
@Suppress("UNCHECKED_CAST")
class ResultContract(kind: Int) : ActivityResultContract<Any?, Any?>() {
    private val contract = (if (kind == 0) ActivityResultContracts.RequestPermission() else ScanContract())
        as ActivityResultContract<Any?, Any?>

    override fun createIntent(context: Context, input: Any?): Intent = contract.createIntent(context, input)

    override fun getSynchronousResult(context: Context, input: Any?) = contract.getSynchronousResult(context, input)

    override fun parseResult(resultCode: Int, intent: Intent?): Any? = contract.parseResult(resultCode, intent)
}
