/*
 * Answers a datastore corruption by returning whatever the supplied function builds from the
 * exception.
 */
package app.ads.provider

import androidx.datastore.core.CorruptionException

class ProduceDataHandler(@JvmField val produceNewData: (CorruptionException) -> Any?) {
    fun handleCorruption(exception: CorruptionException): Any? {
        return produceNewData.invoke(exception)
    }

}
