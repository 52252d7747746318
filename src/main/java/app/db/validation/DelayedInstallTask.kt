package app.db.validation

import android.content.Context
import androidx.profileinstaller.ProfileInstaller

/**
 * Writes the app's baseline profile with [ProfileInstaller] on a background thread, as the profile
 * installer does a few seconds after start-up (TaskRunnable kind 6 posts it with a delay).
 */
class DelayedInstallTask(private val context: Context, private val kind: Int) : Runnable {
    override fun run() {
        Thread { ProfileInstaller.writeProfile(context) }.start()
    }
}
