package com.calvania.core.ads

/**
 * Loaded ads waiting to be shown, each with the time it expires: entries holds them, spaceLeft()
 * tells how many more may be loaded (0 when full), hasAd() whether one is ready, take() takes the
 * oldest one. Expired ads are dropped and never handed out.
 */
class AdPool(private val capacity: Int) {
    val entries: MutableList<TimedValue> = mutableListOf()

    private fun dropExpired() {
        val now = System.currentTimeMillis()
        entries.removeAll { it.timestamp <= now }
    }

    @Synchronized
    fun spaceLeft(): Int {
        dropExpired()
        return (capacity - entries.size).coerceAtLeast(0)
    }

    @Synchronized
    fun hasAd(): Boolean {
        dropExpired()
        return entries.isNotEmpty()
    }

    @Synchronized
    fun take(): Any? {
        dropExpired()
        return if (entries.isEmpty()) null else entries.removeAt(0).value
    }
}
