/*
 * Exercises CardDetails.validate. On success it returns a normalized copy and also hands that copy
 * to success; on failure it returns null and passes an EncryptError with a fixed message to
 * failure. Expected years and months are computed from the current date, so each case stays valid
 * or expired as time passes. RecordingCallback captures what validate hands to the callback, so
 * both the return value and the callback can be checked.
 */
package com.garsatia.cardEncryption

import com.garsatia.cardEncryption.model.CardDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CardDetailsTest {
    private val currentYear = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Calendar.MONTH counts from zero, so adding one gives 1-12, the same range as the card's
     * month strings.
     */
    private val currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1

    @Test
    fun validateReturnsNormalizedCopyAndCallsSuccess() {
        val callback = RecordingCallback<CardDetails>()
        // A two-digit year for next year, padded so a remainder below ten still has two digits;
        // validate is expected to expand it to four digits.
        val twoDigitYear = ((currentYear + 1) % 100).toString().padStart(2, '0')
        val card = CardDetails(" 4111 1111-1111 1111 ", "07", twoDigitYear, "  Jo O'Neil-Smith ")

        // Normalization as expected here: spaces and dashes are stripped from the pan, the month
        // loses its leading zero, the year is expanded and the name is trimmed, keeping its inner
        // apostrophe and hyphen.
        val expected = CardDetails("4111111111111111", "7", (currentYear + 1).toString(), "Jo O'Neil-Smith")
        assertEquals(expected, card.validate(callback))
        assertEquals(expected, callback.result)
        assertNull(callback.error)
    }

    @Test
    fun eachBrokenRuleFailsWithItsMessage() {
        val year = (currentYear + 1).toString()
        // The map is mutable so the past-month case can be added below; the years one below and
        // fifty-one above the current year are both rejected.
        val cases = mutableMapOf(
            CardDetails("4111111111111111", "7", year, "J") to "Illegal name on card",
            CardDetails("4111 1111 111", "7", year, null) to "Pan number should be 12 or more characters",
            CardDetails("4111111111111111", "0", year, null) to "Month should be between 1-12",
            CardDetails("4111111111111111", "13", year, null) to "Month should be between 1-12",
            CardDetails("4111111111111111", "7", (currentYear - 1).toString(), null) to "Year is invalid or less than current",
            CardDetails("4111111111111111", "7", (currentYear + 51).toString(), null) to "Year is invalid or less than current"
        )
        // A past month within the current year only exists after January, so that case is added
        // only then.
        if (currentMonth > 1) {
            cases[CardDetails("4111111111111111", (currentMonth - 1).toString(), currentYear.toString(), null)] =
                "Month is invalid or less than current"
        }
        for ((card, message) in cases) {
            val callback = RecordingCallback<CardDetails>()
            assertNull(card.validate(callback))
            assertNull(callback.result)
            // The card's JSON is the assertion message, so a failing case shows which card broke.
            assertEquals(card.toString(), message, callback.error?.message)
        }
    }

    @Test
    fun currentMonthAndNullNamePass() {
        // Twelve digits is the shortest pan accepted, and the current month and year pass, so
        // equality shows validate left this card unchanged.
        val card = CardDetails("411111111111", currentMonth.toString(), currentYear.toString(), null)
        assertEquals(card, card.validate())
    }

    @Test
    fun monthWithoutDigitsFails() {
        val callback = RecordingCallback<CardDetails>()
        assertNull(CardDetails("4111111111111111", "ab", "2099", null).validate(callback))
        // The message is the one given for parsing an empty string, so the letters are removed
        // before the month is parsed, and the parse exception's message reaches failure.
        assertEquals("For input string: \"\"", callback.error?.message)
    }
}
