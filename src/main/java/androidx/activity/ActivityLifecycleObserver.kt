package androidx.activity

import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * kind picks the role: 0 tears down on destroy, 1 cancels input on stop, 2 sets up the
 * ViewModelStore, and any other value wires back handling.
 */
class ActivityLifecycleObserver(@JvmField val activity: ComponentActivity, @JvmField val kind: Int) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    if (!this.activity.isChangingConfigurations()) {
                        // Only clear the ViewModelStore if the configuration isn't changing...
                        this.activity.viewModelStore.clear()
                    }
                }
            }

            1 -> if (event == Lifecycle.Event.ON_STOP) {
                val window = this.activity.getWindow()
                // peekDecorView returns null when no decor exists yet, so none is created just to
                // cancel input.
                val decor = if (window != null) window.peekDecorView() else null
                decor?.cancelPendingInputEvents()
            }

            2 -> {
                val componentActivity = activity
                componentActivity.viewModelStore
                // Removes itself after the first event, so setup runs only once.
                componentActivity.lifecycle.removeObserver(this)
            }

            else -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (event == Lifecycle.Event.ON_CREATE) {
                    // Only on API 33 and later, and only at ON_CREATE, the dispatcher is bound to
                    // the activity's OnBackInvokedDispatcher.
                    this.activity.onBackPressedDispatcher.setOnBackInvokedDispatcher((source as ComponentActivity).onBackInvokedDispatcher)
                }
            }
        }
    }
}
