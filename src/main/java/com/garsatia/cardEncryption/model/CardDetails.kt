package com.garsatia.cardEncryption.model

import android.os.Parcelable
import com.garsatia.cardEncryption.callback.EncryptCallback
import json.JsonSettings
import java.util.Calendar
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Model that contains parameters of the card.
 * @property pan card number of the card
 * @property month expiry month of the card
 * @property year expiry year of the card
 * @property nameOnCard name on the card is optional
 */
@Parcelize
@Serializable
data class CardDetails(
    @SerialName("pan") val pan: String, // card number
    @SerialName("month") val month: String, // expiry month
    @SerialName("year") val year: String, // expiry year
    @SerialName("nameOnCard") val nameOnCard: String? // name on card, optional
) : Parcelable {

    /**
     * @return @CardDetails - returns validated card details parse-able into correct attributes for the encrypt function
     */
    val validCardDetails: CardDetails
        get() {

            // Expiry is judged against the device's current date.
            val calendar = Calendar.getInstance()

            // Keeps digits only, so "4111 1111-1111 1111" becomes 16 digits.
            val cleanPan = pan.replace("\\D".toRegex(), "")
            // Input with no digits throws NumberFormatException, which validate reports as a
            // failure.
            val numMonth = Integer.parseInt(month.replace("\\D".toRegex(), ""))
            var numYear = Integer.parseInt(year.replace("\\D".toRegex(), ""))
            // Two-digit years are read as 20xx, e.g. "27" becomes 2027.
            if (numYear < 100) {
                numYear += 2000
            }
            val cleanNameOnCard = nameOnCard?.trim()

            if (cleanNameOnCard != null) {
                // After trimming, the name must be 2 to 26 characters of letters, spaces, hyphens
                // or apostrophes. A null name is allowed.
                require(cleanNameOnCard.matches(Regex("[-a-zA-Z' ]{2,26}"))) { "Illegal name on card" }
            }
            require(cleanPan.length >= 12) { "Pan number should be 12 or more characters" }
            require(!(numMonth < 1 || numMonth >= 13)) { "Month should be between 1-12" }
            val currentYear = calendar.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, so January is 0.
            val currentMonth = calendar.get(Calendar.MONTH) + 1
            // Accepts years from the current year up to 50 years ahead.
            require(!(numYear < currentYear || numYear > currentYear + 50)) { "Year is invalid or less than current" }
            // A card expiring in the current month still passes.
            require(numYear != currentYear || numMonth >= currentMonth) { "Month is invalid or less than current" }
            // Returns a normalized copy and leaves this instance unchanged.
            return CardDetails(cleanPan, numMonth.toString(), numYear.toString(), cleanNameOnCard)
        }

    override fun toString(): String {
        // Serialized as JSON, and this string is the plaintext that encryptCard encrypts.
        return Json(builderAction = JsonSettings).encodeToString(this)
    }

    @JvmOverloads
    fun validate(callback: EncryptCallback<CardDetails>? = null): CardDetails? {
        var validatedCardDetails: CardDetails? = null
        try {
            // Validate the card details.
            validatedCardDetails = validCardDetails
            callback?.success(validatedCardDetails)
        } catch (e: Exception) {
            callback?.failure(EncryptError(e.message))
        }
        return validatedCardDetails
    }
}
