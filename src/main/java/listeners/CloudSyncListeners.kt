package listeners

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Called after the first cloud sync of a newly connected account has finished.
 */
object CloudSyncListeners {
    val listeners: MutableSet<() -> Unit> = CopyOnWriteArraySet()
}
