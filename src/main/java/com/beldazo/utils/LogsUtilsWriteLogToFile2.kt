package com.beldazo.utils

import java.io.File
import java.io.IOException

internal fun logsUtilsWriteLogToFile2(filePath: String) {
    val file = File(filePath)
    // If the file cannot be created, the error is logged and the call ends.
    if (!file.exists()) {
        try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }
    }
    try {
        val logBuffer = LogFileWriter.logBuffer
        val iterator = logBuffer.iterator()
        // An empty buffer returns without writing anything.
        if (!iterator.hasNext()) {
            return
        }
        iterator.next()
        // Any buffered entry ends the task with an exception.
        throw NullPointerException()
    } catch (e: IOException) {
        e.printStackTrace()
    }
}
