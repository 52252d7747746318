/*
 * Turns a click into one of two actions, chosen by the id passed in. The export id makes sure the
 * log directory exists, then writes the log file from a coroutine in the activity's lifecycle
 * scope. Any other id closes the activity.
 */
package com.minelix.log

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.beldazo.utils.LogFileWriter
import kotlinx.coroutines.launch
import java.io.File

class ActionClickListener(
    private val activity: LogsActivity,
    private val action: Int
) : View.OnClickListener {
    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    override fun onClick(v: View) {
        when (action) {
            LogsActivity.EXPORT_CLICK_ID -> {
                Toast.makeText(activity, "Exporting log to file", Toast.LENGTH_SHORT).show()
                val dir =
                    File("/storage/self/primary/Download/log/")
                if (!dir.exists()) {
                    val isFile = dir.mkdirs()
                    Log.d("Download", "Download: Create Directory\n $dir  \n $isFile")
                }
                val filePath = "/storage/self/primary/Download/log/" + File.separator + "log.txt"
                // The coroutine is tied to the activity's lifecycle scope, so it is cancelled if
                // the activity is destroyed.
                activity.lifecycleScope.launch {
                    LogFileWriter.writeLogToFile(
                        filePath
                    )
                }
            }
            else -> activity.finish()
        }
    }
}
