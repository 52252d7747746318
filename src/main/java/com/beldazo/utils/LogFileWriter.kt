package com.beldazo.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LogFileWriter {
    val logBuffer: ArrayList<Any?> = ArrayList()
    private val writeLogBlock: (String) -> Unit = ::logsUtilsWriteLogToFile2

    suspend fun writeLogToFile(message: String) {
        withContext(Dispatchers.IO) {
            writeLogBlock.invoke(message)
        }
    }
}
