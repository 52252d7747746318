package com.calvania.core.ads

/**
 * Loaded ads waiting to be shown, each with the time it expires, under the member names the ad code
 * uses: d holds the entries, h() tells how many more may be loaded (0 when full), g() whether one is
 * ready, f() takes the oldest one. Expired ads are dropped and never handed out.
 */
class AdPool(private val capacity: Int) {
    val d: MutableList<TimedValue> = mutableListOf()

    private fun dropExpired() {
        val now = System.currentTimeMillis()
        d.removeAll { it.timestamp <= now }
    }

    @Synchronized
    fun h(): Int {
        dropExpired()
        return (capacity - d.size).coerceAtLeast(0)
    }

    @Synchronized
    fun g(): Boolean {
        dropExpired()
        return d.isNotEmpty()
    }

    @Synchronized
    fun f(): Any? {
        dropExpired()
        return if (d.isEmpty()) null else d.removeAt(0).value
    }
}
