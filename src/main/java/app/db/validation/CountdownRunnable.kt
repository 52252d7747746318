package app.db.validation

import com.obtetro.zalnqw.auth2fa.view.OTView

/** The refresh step of an OTView countdown ring; kind is the caller's tag and is not read. */
class CountdownRunnable(private val view: OTView, val kind: Int) : Runnable {
    override fun run() = view.tick()
}
