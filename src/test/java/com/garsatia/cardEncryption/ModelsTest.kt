/*
 * Checks that the three model types survive a round trip through an Android Parcel, supplied here
 * by Robolectric, and through kotlinx JSON. CardDetails.toString gives compact JSON that omits a
 * null name. EncryptedCard.toString gives pretty-printed JSON with a fixed SDK version field added
 * to its four constructor values.
 */
package com.garsatia.cardEncryption

import android.os.Parcel
import android.os.Parcelable
import com.garsatia.cardEncryption.model.CardDetails
import com.garsatia.cardEncryption.model.EncryptError
import com.garsatia.cardEncryption.model.EncryptedCard
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelsTest {
    private val encryptedCard = EncryptedCard("Y2FyZA==", "a2V5", "RSAOAEP_WITH_AES_256_GCM", "3")

    @Test
    fun modelsSurviveAParcel() {
        val models = listOf(CardDetails("4111111111111111", "7", "2099", null), encryptedCard, EncryptError("Bad"))
        for (model in models) {
            val parcel = Parcel.obtain()
            parcel.writeParcelable(model, 0)
            // Rewinds to the start so reading begins at what was just written.
            parcel.setDataPosition(0)
            assertEquals(model, parcel.readParcelable<Parcelable>(model.javaClass.classLoader))
            parcel.recycle()
        }
    }

    @Test
    fun cardDetailsJsonIsCompactAndLeavesOutANullName() {
        assertEquals(
            """{"pan":"4111111111111111","month":"7","year":"2099"}""",
            CardDetails("4111111111111111", "7", "2099", null).toString()
        )
    }

    @Test
    fun encryptedCardJsonIsPrettyWithAllFiveFields() {
        val json = encryptedCard.toString()
        // The newline and four-space indent prove pretty printing, and decoding that text must
        // give back an equal object.
        assertTrue(json, json.contains("\n    \"garsatiaSDKVersion\": \"4.0.0-ravelinandroid\""))
        assertEquals(encryptedCard, Json.decodeFromString<EncryptedCard>(json))
        assertEquals(EncryptError("Bad"), Json.decodeFromString<EncryptError>(Json.encodeToString(EncryptError("Bad"))))
    }
}
