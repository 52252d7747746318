/*
 * Shows the buffered log entries in a list and wires the export and back controls to
 * ActionClickListener. That listener chooses between writing the log file and finishing the
 * activity by the id each control is given.
 */
package com.minelix.log

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import authenticator.passkey.two.factor.authentication.otp.R
import com.beldazo.utils.LogFileWriter
import support.AppContext

class LogsActivity : AppContext() {

    private val exportButton by lazy { findViewById<TextView>(R.id.exportBtn) }
    private val logList by lazy { findViewById<RecyclerView>(R.id.logList) }

    var logs: ArrayList<*> = ArrayList<Any>()

    companion object {

        const val EXPORT_CLICK_ID = 0
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log)
        logList.adapter = LogAdapter(this)
        logList.layoutManager = LinearLayoutManager(this)

        logs = LogFileWriter.logBuffer

        // The adapter was attached before logs was reassigned above, so the change has to be
        // announced here.
        logList.adapter?.notifyDataSetChanged()

        exportButton.setOnClickListener(ActionClickListener(this, EXPORT_CLICK_ID))
        // The 1 only needs to differ from EXPORT_CLICK_ID. A layout without backBtn simply gets no
        // handler.
        findViewById<ImageView?>(R.id.backBtn)?.setOnClickListener(ActionClickListener(this, 1))
    }


}
