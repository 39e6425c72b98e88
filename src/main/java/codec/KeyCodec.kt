package codec

object KeyCodec {
    /**
     * Convert hex to bytes
     * @param input hex string
     * @return this hex string as byte
     */
    @JvmStatic
    fun hexToBytes(input: String): ByteArray {
        // Odd-length input gets a leading zero, so "ABC" becomes bytes 0x0A, 0xBC.
        val evenInput = if (input.length % 2 > 0) "0$input" else input
        val buffer = ByteArray(evenInput.length / 2)
        for (i in evenInput.indices step 2) {
            // Only uppercase hex digits are matched, and each pair packs as high nibble then low
            // nibble.
            val high: Int = "0123456789ABCDEF".indexOf(evenInput[i])
            val low: Int = "0123456789ABCDEF".indexOf(evenInput[i + 1])
            buffer[i / 2] = ((high shl 4) + low).toByte()
        }
        return buffer
    }

    /**
     * Splits a "|" separated key into its parts, last part first; a missing third part becomes "0".
     */
    @JvmStatic
    fun parseRsaKey(rsaKey: String): Triple<String, String, String> {

        val keyParts = rsaKey.split("|")
        if (keyParts.count() >= 2) {
            // With only two parts, the first element of the result defaults to "0".
            val keyIndex = if (keyParts.count() > 2) keyParts[2] else "0"
            // For "a|b|c" this returns ("c", "b", "a"), and any parts after the third are ignored.
            return Triple(keyIndex, keyParts[1], keyParts[0])
        } else {
            // A key with no "|" separator is rejected.
            throw IllegalArgumentException("Not enough parts to the key")
        }
    }
}
