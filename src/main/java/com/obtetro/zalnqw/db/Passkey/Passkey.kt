/*
 * Holds one passkey credential record and carries it between processes and into the cloud sync
 * model. Parcel reading is purely positional, so writeToParcel and the Parcel constructor must
 * keep the same field order. Equality and hashing compare the byte arrays by content but leave out
 * updatedAt and isDeleted, so two records that differ only in those fields are equal.
 * toCloudPasskey turns the byte fields into Base64 text, and turns the key pair into
 * Java-serialized bytes that are Base64-encoded and then AES-encrypted.
 */
package com.obtetro.zalnqw.db.Passkey

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.obtetro.zalnqw.cloud.sync.CloudPasskey
import com.beldazo.utils.AppUtils2
import com.beldazo.utils.CryptoUtils

import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import java.security.KeyPair

@Keep
data class Passkey(
    val id: String, val rpId: String, var serviceName: String, var serviceId: String,
    val userName: String, var displayName: String,
    val credentialId: ByteArray, val userHandle: ByteArray = ByteArray(0),
    val keyPair: KeyPair? = null,
    var updatedAt: Long = 0L,
    var isDeleted: Int = 0
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them; each !! throws if the
     * parcel holds a null in a string or byte-array slot.
     */
    @SuppressWarnings("unchecked")
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,  // serviceName
        parcel.readString()!!,  // serviceId
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createByteArray()!!,
        parcel.createByteArray()!!,
        parcel.readSerializable() as KeyPair?,
        parcel.readLong(),
        parcel.readInt()
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Passkey
        if (id != other.id) return false
        if (rpId != other.rpId) return false
        if (serviceName != other.serviceName) return false
        if (serviceId != other.serviceId) return false
        if (userName != other.userName) return false
        if (displayName != other.displayName) return false
        // The arrays are compared with contentEquals because == on a ByteArray compares
        // references, which would make copies of the same credential unequal.
        if (!credentialId.contentEquals(other.credentialId)) return false
        if (!userHandle.contentEquals(other.userHandle)) return false
        if (keyPair != other.keyPair) return false
        return true
    }

    /**
     * Mixes the same fields that equals checks, so equal records hash equally; arrays use
     * contentHashCode to match contentEquals.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + rpId.hashCode()
        result = 31 * result + serviceName.hashCode()
        result = 31 * result + serviceId.hashCode()
        result = 31 * result + userName.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + credentialId.contentHashCode()
        result = 31 * result + userHandle.contentHashCode()
        result = 31 * result + (keyPair?.hashCode() ?: 0)
        return result
    }

    fun toCloudPasskey(): CloudPasskey {
        // keyPair!! throws NullPointerException when the record has no key pair, so call this only
        // on records that carry one.
        val keyPairEncryptedString: String = ByteArrayOutputStream().let { bos ->
            ObjectOutputStream(bos).let { oos ->
                oos.writeObject(keyPair!!)
                oos.flush()
                // The bytes are taken after flush so that all buffered object data is included,
                // and only then are both streams closed.
                bos.toByteArray().also {
                    bos.close()
                    oos.close()
                }
            }.let { AppUtils2.encodeBase64(it) }
        }.let { CryptoUtils.encryptAes(it) }
        // Byte arrays go out as Base64 text, while updatedAt and isDeleted are copied unchanged.
        return CloudPasskey(
            id = id, rpId = rpId, serviceName = serviceName, serviceId = serviceId,
            userName = userName, displayName = displayName, credentialId = AppUtils2.encodeBase64(credentialId),
            userHandle = AppUtils2.encodeBase64(userHandle),
            keyPair = keyPairEncryptedString, updatedAt = updatedAt, isDeleted = isDeleted
        )
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(rpId)
        parcel.writeString(serviceName)
        parcel.writeString(serviceId)
        parcel.writeString(userName)
        parcel.writeString(displayName)
        parcel.writeByteArray(credentialId)
        parcel.writeByteArray(userHandle)
        // The key pair goes through Java serialization, and a null key pair is written as a null
        // entry that the constructor reads back as null.
        parcel.writeSerializable(keyPair)
        parcel.writeLong(updatedAt)
        parcel.writeInt(isDeleted)
    }

    /**
     * Parcelable static object initializer
     */
    companion object CREATOR : Parcelable.Creator<Passkey> {
        override fun createFromParcel(parcel: Parcel): Passkey = Passkey(parcel)

        /**
         * Returns an array of nulls of the requested size, as the Creator contract expects.
         */
        override fun newArray(size: Int): Array<Passkey?> = arrayOfNulls(size)
    }
}
