/*
 * Models one one-time-password account (secret, digit count, period or counter, issuer, label,
 * algorithm, comma-joined tags) plus a group, an update time and a deletion flag. fromUriString
 * parses an otpauth link into an entry and returns Empty for any link it rejects. toUriString
 * builds a link back and leaves out values that equal the defaults. writeToParcel writes all
 * thirteen fields in a fixed order, toAuthItem copies them into a sync item, and toWrapper picks a
 * counter-based or time-based wrapper from the type.
 */
package com.zenlenex.db.auth

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.parcel.ParcelCreator
import auth.totp.EntryWrapper
import auth.totp.HotpEntryWrapper
import auth.totp.TotpEntryWrapper
import com.obtetro.zalnqw.cloud.sync.AuthItem
import com.beldazo.utils.TokenCalculator
import java.net.URL

@Keep
data class AuthEntry(
    val id: String,
    val type: String,
    val secret: String,
    val digits: Int,
    val period: Int,
    var counter: Long,
    var issuer: String?,
    var label: String?,
    val algorithm: String?,
    val tags: String,
    var group: String = "",
    var updatedAt: Long = 0L,
    var isDeleted: Int = 0

) : Parcelable {

    /**
     * Compares case-insensitively, so "totp" and "Steam" count; any other type, including an empty
     * one, gives false.
     */
    val isTimeBased
        get() = when (type.uppercase()) {
            "MOTP",
            "TOTP", "STEAM" -> true

            else -> false
        }
    /**
     * An entry can be neither counter-based nor time-based, for example Empty, whose type is
     * blank.
     */
    val isCounterBased get() = type.uppercase() == "HOTP"

    companion object {
        const val DEFAULT_DIGITS = 6
        const val DEFAULT_PERIOD = 30
        const val DEFAULT_COUNTER = 1L

        @JvmField
        val CREATOR: Parcelable.Creator<AuthEntry> = ParcelCreator(11)

        /**
         * Returned by fromUriString in place of null whenever a link is rejected.
         */
        val Empty = AuthEntry("", "", "", 0, 0, 0, "", "", "", "")

        fun fromUriString(uriStringInput: String): AuthEntry {
            val uriString = uriStringInput.replaceFirst("otpauth".toRegex(), "http")
            val uri = Uri.parse(uriString)

            val url = try {
                URL(uriString)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }


            // url is null when parsing failed, which also ends here.
            if (url?.protocol != "http") {
                return AuthEntry.Empty
            }

            val host = url.host!!
            val type = host.uppercase()
            // The check uppercases the host, but the entry later stores the host in its original
            // case as type.
            if (type != "HOTP" && type != "TOTP") {
                return AuthEntry.Empty
            }

            val secret = uri.getQueryParameter("secret")
            val counterStr = uri.getQueryParameter("counter")
            val issuer = uri.getQueryParameter("issuer")
            val periodStr = uri.getQueryParameter("period")
            val digitsStr = uri.getQueryParameter("digits")
            val algorithm = uri.getQueryParameter("algorithm")
            // Tags may repeat in the query; all values are kept and later joined with commas.
            val tags = uri.getQueryParameters("tags")

            uri.getQueryParameters("group")

            var label = ""
            if (!uri.path.isNullOrEmpty()) {
                // The path starts with "/", which is dropped; with issuer "Bank", "/Bank:alice"
                // becomes "alice", then characters up to space are trimmed.
                label = uri.path!!.substring(1)
                // Drop the "issuer:" prefix from the account label
                if (!issuer.isNullOrEmpty() && label.startsWith("$issuer:")) {
                    label = label.substring(issuer.length + 1)
                }
                label = label.trim { it <= ' ' }
            }
            if (host.isEmpty() || secret.isNullOrEmpty()) {
                return AuthEntry.Empty
            }
            // Type plus secret, e.g. "totp" + "ABC" = "totpABC", so two links with the same type
            // and secret get the same id.
            val id = host + secret
            var digits = AuthEntry.DEFAULT_DIGITS
            var period = AuthEntry.DEFAULT_PERIOD
            // Unparsable numbers keep the defaults silently, so digits=abc still yields 6; counter
            // defaults to 1 even for time-based links.
            if (digitsStr != null) {
                try {
                    digits = digitsStr.toInt()
                } catch (e: NumberFormatException) { }
            }
            if (periodStr != null) {
                try {
                    period = periodStr.toInt()
                } catch (ignored: NumberFormatException) { }
            }
            var counter = AuthEntry.DEFAULT_COUNTER
            if (counterStr != null) {
                try {
                    counter = counterStr.toLong()
                } catch (e: NumberFormatException) {

                }
            }
            // group, updatedAt and isDeleted take their constructor defaults of "", 0 and 0.
            return AuthEntry(
                id = id,
                type = host,
                secret = secret,
                digits = digits,
                period = period,
                counter = counter,
                issuer = issuer,
                label = label,
                algorithm = algorithm,
                tags = tags.joinToString(",")
            )
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Whatever reads these back through CREATOR must read them in this exact order and with these
     * types, or every later field shifts.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(type)
        out.writeString(secret)
        out.writeInt(digits)
        out.writeInt(period)
        out.writeLong(counter)
        out.writeString(issuer)
        out.writeString(label)
        out.writeString(algorithm)
        out.writeString(tags)
        out.writeString(group)
        out.writeLong(updatedAt)
        out.writeInt(isDeleted)
    }

    fun toAuthItem(): AuthItem {
        return AuthItem(
            id = id,
            type = type,
            secret = secret,
            digits = digits,
            period = period,
            counter = counter,
            issuer = issuer,
            label = label,
            algorithm = algorithm,
            tags = tags,
            group = group,
            updatedAt = updatedAt,
            isDeleted = isDeleted
        )
    }

    /**
     * The label is appended as one path segment that the builder encodes; the issuer is written
     * only as a query parameter, not as a label prefix.
     */
    fun toUriString(): String {
        val builder = Uri.Builder()
            .scheme("otpauth")
            .authority(type)
            .appendPath(label)
            .appendQueryParameter("secret", secret)

        if (issuer != null) {
            builder.appendQueryParameter("issuer", issuer)
        }

        // Only HOTP gets a counter, and only TOTP or STEAM gets a period, and then only when it
        // differs from 30; MOTP gets neither.
        when (type.uppercase()) {
            "HOTP" -> builder.appendQueryParameter("counter", counter.toString())
            "TOTP", "STEAM" -> if (period != DEFAULT_PERIOD) {
                builder.appendQueryParameter("period", period.toString())
            }
        }

        if (digits != DEFAULT_DIGITS) {
            builder.appendQueryParameter("digits", digits.toString())
        }

        // The algorithm is omitted when it matches the default algorithm's name
        // case-insensitively.
        if (!algorithm.isNullOrEmpty() && algorithm.uppercase() != TokenCalculator.defaultAlgorithm.name) {
            builder.appendQueryParameter("algorithm", algorithm)
        }

        // An empty tags string splits into one empty item, which the isNotEmpty check skips.
        for (tag in tags.split(",")) {
            if (tag.isNotEmpty()) {
                builder.appendQueryParameter("tags", tag)
            }
        }
        return builder.build().toString()
    }

    /**
     * Only HOTP maps to the counter wrapper; every other type, unknown ones included, falls back
     * to the time-based wrapper.
     */
    fun toWrapper(): EntryWrapper {
        return when (type.uppercase()) {
            "HOTP" -> HotpEntryWrapper(this)
            "MOTP", "TOTP", "STEAM" -> TotpEntryWrapper(this)
            else -> TotpEntryWrapper(this)
        }
    }
}
