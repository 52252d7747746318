package com.beldazo.utils

import java.lang.ref.WeakReference

class LazyWeakHolder {
    var reference = WeakReference(weakInitializer.invoke())

    private companion object {
        // Default initializer: the holder starts out empty
        val weakInitializer: () -> Any? = { null }
    }
}
