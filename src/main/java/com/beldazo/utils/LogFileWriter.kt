package com.beldazo.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LogFileWriter {
    val logBuffer: ArrayList<Any?> = ArrayList()

    suspend fun writeLogToFile(message: String) {
        withContext(Dispatchers.IO) {
            writeLogBlock.invoke(message)
        }
    }
}
