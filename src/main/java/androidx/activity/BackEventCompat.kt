/*
 * Holds the touch position, progress and swipe edge of a back gesture, and converts to and from
 * the platform BackEvent, which only exists from API 34.
 */
package androidx.activity

import android.window.BackEvent
import androidx.annotation.IntDef
import androidx.annotation.RequiresApi

/**
 * Wrapper around a platform [BackEvent].
 */
class BackEventCompat(
    val touchX: Float,

    val touchY: Float,

    val progress: Float,

    val swipeEdge: @SwipeEdge Int
) {

    /**
     * Copies the four platform values field by field.
     */
    @RequiresApi(34)
    constructor(backEvent: BackEvent) : this(
        backEvent.touchX,
        backEvent.touchY,
        backEvent.progress,
        backEvent.swipeEdge
    )

    @Target(AnnotationTarget.TYPE)
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(EDGE_LEFT, EDGE_RIGHT)
    annotation class SwipeEdge

    @RequiresApi(34)
    fun toBackEvent(): BackEvent {
        return BackEvent(touchX, touchY, progress, swipeEdge)
    }

    override fun toString(): String {
        // Fields appear in declaration order, for example "BackEventCompat{touchX=1.0, touchY=2.0,
        // progress=0.5, swipeEdge=0}".
        return "BackEventCompat{"+ "touchX=" + touchX + ", touchY=" + touchY + ", progress=" + progress + ", swipeEdge=" + swipeEdge + '}'
    }

    companion object {
        const val EDGE_LEFT = 0
        const val EDGE_RIGHT = 1
    }
}
