/*
 * Keeps one shared fixed pool of five threads for background work.
 */
package com.beldazo.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ThreadPools {
    @JvmField
    val executor: ExecutorService = Executors.newFixedThreadPool(5)
}
