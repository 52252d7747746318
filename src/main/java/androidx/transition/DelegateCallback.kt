/*
 * Holds one untyped `delegate` and lets each method cast it to the type that method needs. The int
 * constructor can fill it with a Handler on the main looper. Scan results need a
 * DecoratedBarcodeView, billing product-detail responses need a CompletableDeferred, and the
 * WebView methods need a WebViewProviderFactoryBoundaryInterface. Nothing checks the stored type
 * up front, so the caller must store the object that matches the methods it will use. A mismatch
 * throws ClassCastException at that method's cast.
 */
package androidx.transition

import android.app.Activity
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.WebView
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import kotlinx.coroutines.CompletableDeferred
import androidx.core.os.HandlerCompat
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil
import app.db.validation.TaskRunnable
import java.lang.reflect.InvocationTargetException

open class DelegateCallback : ProductDetailsResponseListener, BarcodeCallback {

    /**
     * Exposed to Java as a plain public field, and it stays writable after construction, so the
     * cast target can be swapped later.
     */
    @JvmField
    var delegate: Any? = null

    constructor(resolver: Any?, type: Int) {
        // Stored exactly as given, with no type check, so the first method that casts it decides
        // whether it fits.
        delegate = resolver
    }

    /**
     * 11 and 14 leave the delegate empty and any other value creates an asynchronous handler on
     * the main looper.
     */
    constructor(type: Int) {
        delegate = when (type) {
            11 -> null
            14 -> null
            else -> {
                val mainLooper = Looper.getMainLooper()
                // From API 28, HandlerCompat.createAsync gives an asynchronous handler, whose
                // messages are not held back by synchronization barriers in the looper.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    HandlerCompat.createAsync(mainLooper)
                } else {
                    try {
                        // Below API 28, the three-argument Handler constructor is reached by
                        // reflection, with a null callback and async set to true.
                        Handler::class.java
                            .getDeclaredConstructor(
                                Looper::class.java,
                                Handler.Callback::class.java,
                                Boolean::class.javaPrimitiveType
                            )
                            .newInstance(mainLooper, null, true)
                    } catch (e: IllegalAccessException) {
                        // When the reflective lookup or access fails, this branch and the next two
                        // log and fall back to a plain, non-asynchronous Handler on the main
                        // looper, so construction still succeeds.
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        Handler(mainLooper)
                    } catch (e: InstantiationException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        Handler(mainLooper)
                    } catch (e: NoSuchMethodException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        Handler(mainLooper)
                    } catch (e: InvocationTargetException) {
                        // InvocationTargetException wraps whatever the constructor itself threw.
                        // It is unwrapped so RuntimeExceptions and Errors surface unchanged, and
                        // only checked causes get wrapped in a RuntimeException.
                        val cause = e.cause
                        if (cause is RuntimeException) {
                            throw cause
                        }
                        if (cause is Error) {
                            throw cause
                        }
                        throw RuntimeException(cause)
                    }
                }
            }
        }
    }

    fun setCookies(cookies: List<*>?) {
    }

    /**
     * Requires `delegate` to be the DecoratedBarcodeView of a scanning activity. After the beep,
     * the result is posted through the view as a TaskRunnable of type 15 instead of being handled
     * inline.
     */
    final override fun barcodeResult(result: BarcodeResult) {
        val barcodeView: DecoratedBarcodeView = delegate as DecoratedBarcodeView
        // Pausing the view before the beep keeps further decodes from arriving while the posted
        // task is still queued.
        barcodeView.pause();
        // The view's context must be an Activity, otherwise this cast throws.
        BeepManager(barcodeView.context as Activity).playBeepSoundAndVibrate();
        barcodeView.post(TaskRunnable(15, this@DelegateCallback, result));

    }

    fun createWebView(webview: WebView?): WebViewProviderBoundaryInterface? {
        // The factory returns an untyped provider object. castToSuppLibClass wraps it in a proxy
        // that implements the support-library interface, so callers can use typed methods.
        val boundaryInterface = (delegate as WebViewProviderFactoryBoundaryInterface).createWebView(webview)
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebViewProviderBoundaryInterface::class.java, boundaryInterface) as WebViewProviderBoundaryInterface?
    }

    /**
     * `delegate` must be a CompletableDeferred. Result and items travel together as one Pair.
     */
    final override fun onProductDetailsResponse(result: BillingResult, items: List<ProductDetails>) {
        val deferred = delegate as CompletableDeferred<Pair<BillingResult, List<ProductDetails>>>
        // complete returns false when the deferred is already completed, so a second response is
        // dropped and the awaiting side only ever sees the first pair.
        deferred.complete(
            Pair(
                result,
                items
            )
        )
    }

    fun getFeatures(): Array<String?>? {
        // Feature names are plain strings, so they pass straight through without the proxy
        // wrapping the other factory calls need.
        return (delegate as WebViewProviderFactoryBoundaryInterface).getSupportedFeatures()
    }

    fun getStatics(): StaticsBoundaryInterface? {
        // Same pattern as createWebView: the untyped statics object is wrapped in a typed proxy.
        val boundaryInterface = (delegate as WebViewProviderFactoryBoundaryInterface).getStatics()
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(StaticsBoundaryInterface::class.java, boundaryInterface) as StaticsBoundaryInterface?
    }

}
