/*
 * Checks KeyCodec's key parsing and hex decoding. A key string splits on "|" into exponent,
 * modulus and an optional index, and comes back as (index, modulus, exponent) with the index
 * defaulting to "0".
 */
package codec

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KeyCodecTest {
    @Test
    fun parseRsaKeyReturnsIndexModulusExponent() {
        assertEquals(Triple("5", "C0FFEE", "010001"), KeyCodec.parseRsaKey("010001|C0FFEE|5"))
        assertEquals(Triple("0", "C0FFEE", "010001"), KeyCodec.parseRsaKey("010001|C0FFEE"))
    }

    @Test
    fun parseRsaKeyRejectsAKeyWithoutSeparator() {
        val error = assertThrows(IllegalArgumentException::class.java) { KeyCodec.parseRsaKey("010001") }
        assertEquals("Not enough parts to the key", error.message)
    }

    @Test
    fun hexToBytesPadsOddLengthWithALeadingZero() {
        // "ABC" is read as "0ABC", which gives the bytes 0x0A and 0xBC.
        assertArrayEquals(byteArrayOf(0x0A, 0xBC.toByte()), KeyCodec.hexToBytes("ABC"))
    }
}
