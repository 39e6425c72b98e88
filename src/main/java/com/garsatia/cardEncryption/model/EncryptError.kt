/*
 * Holds an optional error message that can be serialized and parcelled.
 */
package com.garsatia.cardEncryption.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class EncryptError (
    val message: String?
) : Parcelable
