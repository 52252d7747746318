package androidx.activity

import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * c picks the role: 0 tears down on destroy, 1 cancels input on stop, 2 sets up the
 * ViewModelStore, and any other value wires back handling.
 */
class j_2(@JvmField val d: ComponentActivity, @JvmField val c: Int) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (c) {
            0 -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Cleared on every destroy, including configuration changes.
                    this.d.mContextAwareHelper.b = null
                    if (!this.d.isChangingConfigurations()) {
                        // Only clear the ViewModelStore if the configuration isn't changing...
                        this.d.getViewModelStore().a()
                    }

                    // And clear the report fully drawn handler...
                    val executor = this.d.mReportFullyDrawnExecutor as o_2
                    // The executor is removed both as a posted callback and as a draw listener.
                    executor.g.window.decorView
                        .removeCallbacks(executor)
                    executor.g.window.decorView
                        .getViewTreeObserver()
                        .removeOnDrawListener(executor)
                }
            }

            1 -> if (event == Lifecycle.Event.ON_STOP) {
                val window = this.d.getWindow()
                // peekDecorView returns null when no decor exists yet, so none is created just to
                // cancel input.
                val decor = if (window != null) window.peekDecorView() else null
                decor?.cancelPendingInputEvents()
            }

            2 -> {
                val componentActivity = d
                componentActivity.ensureViewModelStore()
                // Removes itself after the first event, so setup runs only once.
                componentActivity.lifecycle.b(this)
            }

            else -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (event == Lifecycle.Event.ON_CREATE) {
                    // Only on API 33 and later, and only at ON_CREATE, the dispatcher is bound to
                    // the activity and then given its current state g.
                    this.d.mOnBackPressedDispatcher.e = l_2.a(source as ComponentActivity)
                    this.d.mOnBackPressedDispatcher.c(d.mOnBackPressedDispatcher.g)
                }
            }
        }
    }
}
