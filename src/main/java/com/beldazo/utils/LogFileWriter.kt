/*
 * Dumps the in-memory logBuffer to a file: writeLogToFile moves the work onto the IO dispatcher,
 * and writeBufferToFile creates the file if needed, snapshots the buffer under its lock and writes
 * each entry on its own line. Code adding to logBuffer should lock on it too, since the snapshot
 * relies on that lock.
 */
package com.beldazo.utils

import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LogFileWriter {
    val logBuffer: ArrayList<Any?> = ArrayList()
    private val writeLogBlock: (String) -> Unit = this::writeBufferToFile

    suspend fun writeLogToFile(filePath: String) {
        withContext(Dispatchers.IO) {
            writeLogBlock.invoke(filePath)
        }
    }

    private fun writeBufferToFile(filePath: String) {
        val file = File(filePath)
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
            // A copy, so entries logged while writing do not break the iteration.
            val iterator = synchronized(logBuffer) { ArrayList(logBuffer) }.iterator()
            // An empty buffer returns before printWriter is opened, so an existing file is left as
            // it was rather than truncated.
            if (!iterator.hasNext()) {
                return
            }
            // One entry per line; the file is rewritten with the whole buffer.
            file.printWriter().use { out ->
                while (iterator.hasNext()) out.println(iterator.next())
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
