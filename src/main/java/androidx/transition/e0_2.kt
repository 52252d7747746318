package androidx.transition

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.WebView
import barcode.BarcodeCallback
import barcode.BarcodeResult
import billing.ProductItem
import billing.QueryResponse
import billing.QueryResponseListener
import billing.QueryResult
import com.leinardi.android.speeddial.SpeedDialView
import cookie.CookieReceiver
import handler.HandlerApi28
import http.ConnectionManager
import http.SchemeRegistry
import http.SchemeRegistryProvider
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.json.JSONArray
import provider.ProviderFactory
import speeddial.ChildItem
import speeddial.MenuItemSelectedListener
import store.DefaultStore
import app.db.validation.TaskRunnable
import url.UrlUtils
import utils.CollectionUtils
import webkit.WebViewProviderFactory
import java.lang.reflect.InvocationTargetException

/**
 * One class backs several callback and provider interfaces. Each method casts `delegate` to the
 * one type it needs, so an instance answers only the interface that matches what its constructor
 * stored.
 */
open class e0_2 : CookieReceiver, QueryResponseListener, BarcodeCallback, MenuItemSelectedListener,
    ConnectionManager, SchemeRegistryProvider, WebViewProviderFactory, ProviderFactory {

    @JvmField
    var delegate: Any? = null

    /**
     * The argument is ignored and `delegate` stays null.
     */
    constructor(workItem: UrlUtils?)

    /**
     * `type` is ignored. The resolver is stored as given.
     */
    constructor(resolver: Any?, type: Int) {
        delegate = resolver
    }

    /**
     * Stores a list of ProductItem. A null array gives an empty list. Entries that are not JSON
     * objects are skipped, so [{…}, 5, {…}] yields two items.
     */
    constructor(jsonArray: JSONArray?) {
        val items: MutableList<ProductItem> = ArrayList<ProductItem>()
        if(jsonArray != null) {
            for (i in 0 until jsonArray.length()) {
                jsonArray.optJSONObject(i)?.let {
                    val item = ProductItem(it)
                    items.add(item)
                }
            }
        }
        delegate = items
    }

    /**
     * 11 and 14 leave the delegate empty, 12 creates a default store and any other
     * value creates an asynchronous handler on the main looper.
     */
    constructor(type: Int) {
        // Below API 28 the three-argument Handler constructor is reached by reflection, with
        // `true` requesting an asynchronous handler.
        delegate = when (type) {
            11 -> null
            12 -> DefaultStore()
            14 -> null
            else -> {
                val mainLooper = Looper.getMainLooper()
                if (Build.VERSION.SDK_INT >= 28) {
                    HandlerApi28.createAsync(mainLooper)
                } else {
                    try {
                        Handler::class.java
                            .getDeclaredConstructor(
                                Looper::class.java,
                                Handler.Callback::class.java,
                                Boolean::class.javaPrimitiveType
                            )
                            .newInstance(mainLooper, null, true)
                    } catch (e: IllegalAccessException) {
                        // If the constructor cannot be reached, a plain handler on the main looper
                        // is used rather than failing.
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        Handler(mainLooper)
                    } catch (e: InstantiationException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        Handler(mainLooper)
                    } catch (e: NoSuchMethodException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        Handler(mainLooper)
                    } catch (e: InvocationTargetException) {
                        // A failure thrown inside the constructor is rethrown as is when
                        // unchecked, otherwise wrapped in RuntimeException.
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

    /**
     * Same as type 12, so `delegate` becomes a DefaultStore.
     */
    constructor() : this(12)

    constructor(schemeRegistry: SchemeRegistry?) {
        CollectionUtils.checkNotNull(schemeRegistry, "Scheme registry")
        delegate = schemeRegistry
    }

    /**
     * Always throws. No registry is handed out here.
     */
    final override fun getSchemeRegistry(): SchemeRegistry? {
        throw UnsupportedOperationException()
    }

    /**
     * Cookies are ignored.
     */
    final override fun setCookies(cookies: List<*>?) {
    }

    /**
     * Requires `delegate` to be a b_2. After the beep, the result is posted through `j` as a
     * TaskRunnable of type 15 instead of being handled inline.
     */
    final override fun onBarcodeResult(result: BarcodeResult?) {
        val barcodeView: com.journeyapps.barcodescanner.b_2 = delegate as com.journeyapps.barcodescanner.b_2
        barcodeView.b.c.c();
        barcodeView.i.playBeepSoundAndVibrate();
        barcodeView.j.post(TaskRunnable(15, this@e0_2, result));

    }

    /**
     * Requires a WebViewProviderFactoryBoundaryInterface delegate. The raw result is converted to
     * the typed boundary interface before returning.
     */
    final override fun createWebView(webview: WebView?): WebViewProviderBoundaryInterface? {
        val boundaryInterface = (delegate as WebViewProviderFactoryBoundaryInterface).createWebView(webview)
        return CollectionUtils.castToBoundaryInterface(WebViewProviderBoundaryInterface::class.java, boundaryInterface) as WebViewProviderBoundaryInterface?
    }

    /**
     * `delegate` must be both m_2 and n_2. Result and items travel together as one QueryResponse.
     */
    final override fun complete(result: QueryResult, items: List<*>?) {
        val deferred = delegate as kotlinx.coroutines.m_2
        (deferred as kotlinx.coroutines.n_2).K(
            QueryResponse(
                result,
                items
            )
        )
    }

    /**
     * Passes the delegate's feature list through unchanged.
     */
    final override fun getFeatures(): Array<String?>? {
        return (delegate as WebViewProviderFactoryBoundaryInterface).getSupportedFeatures()
    }

    final override fun getStatics(): StaticsBoundaryInterface? {
        val boundaryInterface = (delegate as WebViewProviderFactoryBoundaryInterface).getStatics()
        return CollectionUtils.castToBoundaryInterface(StaticsBoundaryInterface::class.java, boundaryInterface) as StaticsBoundaryInterface?
    }

    // Not supported: the helper call does not return normally.
    final override fun shutdown() {
        com.google.android.gms.internal.location.a.q(delegate)
        throw NullPointerException()
    }

    /**
     * Returns the listener's answer, and calls f(false, false) when that answer is false. With no
     * listener set, nothing happens and false is returned.
     */
    final override fun onMenuItemSelected(item: ChildItem?): Boolean {
        val touchEventListener: SpeedDialView = delegate as SpeedDialView

        if (touchEventListener.m != null) {
            val closeMenu = touchEventListener.m!!.onMenuItemSelected(
                item
            )
            if (!closeMenu) {
                touchEventListener.f(false, false)
            }
            return closeMenu
        }
        return false
    }

}
