package app.ads.provider

import androidx.datastore.core.CorruptionException
import callbacks.ListCallback

class ProduceDataHandler(@JvmField val produceNewData: ListCallback) : androidx.datastore.core.a<Any?> {
    /**
     * The callback's result is returned in place of the corrupted data.
     */
    override fun a(exception: CorruptionException): Any? {
        return produceNewData.invoke(exception)
    }

}
