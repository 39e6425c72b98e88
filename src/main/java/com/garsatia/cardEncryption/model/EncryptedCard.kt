/*
 * Holds card and key ciphertext strings with algorithm and key index, and prints itself as
 * indented JSON.
 */
package com.garsatia.cardEncryption.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@Parcelize
data class EncryptedCard(
    val cardCiphertext: String,
    val aesKeyCiphertext: String,
    val algorithm: String,
    val keyIndex: String,
    val garsatiaSDKVersion: String = "4.0.0-ravelinandroid"
) : Parcelable {
    override fun toString(): String {
        // encodeDefaults makes the version field appear in the output even when left at its
        // default value.
        val prettyJson = Json { prettyPrint = true; encodeDefaults = true }
        return prettyJson.encodeToString(serializer(), this)
    }
}
