/*
 * Holds a value behind a weak reference that starts out empty, because the companion's default
 * initializer yields null; assign reference to store something.
 */
package com.beldazo.utils

import java.lang.ref.WeakReference

class LazyWeakHolder<T> {
    @Suppress("UNCHECKED_CAST")
    var reference = WeakReference(weakInitializer.invoke() as T?)

    private companion object {
        // Default initializer: the holder starts out empty
        val weakInitializer: () -> Any? = { null }
    }
}

internal object NullInitializer : () -> Any? {
    override fun invoke(): Any? = null
}
