package auth.totp

import com.zenlenex.db.auth.AuthEntry
import com.beldazo.utils.TokenCalculator

abstract class EntryWrapper(entryData: AuthEntry) {
    /**
     * Recomputes the current authentication code.
     */
    abstract fun updateCode()

    /**
     * Whether this code is time based (TOTP)
     */
    var timeBased: Boolean = false

    /**
     * Whether this code is counter based (HOTP)
     */
    var counterBased: Boolean = false
    var code: String = ""
    val entry: AuthEntry = entryData
    /**
     * A null algorithm defaults to SHA1; an unknown name makes valueOf throw during construction.
     */
    val algorithm: TokenCalculator.HashAlgorithm = TokenCalculator.HashAlgorithm.valueOf(
        entryData.algorithm?.uppercase() ?: "SHA1"
    )


    /**
     * Equal only for the same subclass and entry id, whatever the current code.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        return entry.id == (other as EntryWrapper).entry.id
    }
}
