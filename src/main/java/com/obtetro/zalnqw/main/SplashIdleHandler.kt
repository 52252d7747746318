package com.obtetro.zalnqw.main

import android.os.MessageQueue

/**
 * The step runs only once the message queue has no pending messages.
 */
internal class SplashIdleHandler(
    val activity: SplashActivity
) : MessageQueue.IdleHandler {

    // Runs the splash screen's show-ad-and-go-to-main step once; returning false unregisters the handler.
    override fun queueIdle(): Boolean {
        activity.showAdAndGotoMain()
        return false
    }
}
