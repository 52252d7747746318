package util

object CollectionUtils {
    /** Compares two values, a null one first (Kotlin's compareValues). */
    @JvmStatic
    fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int = kotlin.comparisons.compareValues(a, b)
}
