package androidx.activity

import android.window.BackEvent

/**
 * Wrapper around a platform [BackEvent].
 */
class BackEventCompat(backEvent: BackEvent) {
    /**
     * Each value is read once at construction; no reference to the platform event is kept.
     */
    @JvmField
    val touchX: Float = a.a_2.d(backEvent)

    @JvmField
    val touchY: Float = a.a_2.e(backEvent)

    @JvmField
    val progress: Float = a.a_2.b(backEvent)

    @JvmField
    val swipeEdge: Int = a.a_2.c(backEvent)


    override fun toString(): String {
        return "BackEventCompat{"+ "touchX=" + touchX + ", touchY=" + touchY + ", progress=" + progress + ", swipeEdge=" + swipeEdge + '}'
    }
}
