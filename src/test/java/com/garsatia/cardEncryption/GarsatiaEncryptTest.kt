/*
 * Tests GarsatiaEncrypt.encryptCard end to end. It validates the card, encrypts the card's JSON
 * with an AES-256-GCM key and a 16-byte IV, then wraps "base64 key|base64 IV" with RSA-OAEP under
 * the public key built from the "exponent|modulus|index" string. The round trip undoes both layers
 * with the private key. Failure cases check that bad input returns null and reaches failure, and
 * runEncryption is compared with a one-shot doFinal.
 */
package com.garsatia.cardEncryption

import com.garsatia.cardEncryption.model.CardDetails
import com.garsatia.cardEncryption.model.EncryptedCard
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPublicKey
import java.util.Base64
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class GarsatiaEncryptTest {
    private val nextYear = (Calendar.getInstance().get(Calendar.YEAR) + 1).toString()
    private val card = CardDetails("4111111111111111", "7", nextYear, "Jo Bloggs")

    @Test
    fun encryptCardDecryptsWithThePrivateKey() {
        // A fresh 2048-bit pair each run, so the test holds the private key needed to unwrap the
        // AES key.
        val keyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val publicKey = keyPair.public as RSAPublicKey
        // Hex exponent, then modulus, then key index 7, which must come back unchanged in
        // keyIndex.
        val rsaKey = publicKey.publicExponent.toString(16).uppercase() + "|" +
            publicKey.modulus.toString(16).uppercase() + "|7"
        val callback = RecordingCallback<EncryptedCard>()
        // Raw input; the decrypted text must equal the normalized card's JSON, which shows
        // encryptCard validates before it encrypts.
        val rawCard = CardDetails(" 4111 1111-1111 1111", "07", nextYear.takeLast(2), " Jo Bloggs ")

        val encrypted = GarsatiaEncrypt.instance.encryptCard(rawCard, rsaKey, callback)!!

        assertEquals(encrypted, callback.result)
        assertEquals("RSAOAEP_WITH_AES_256_GCM", encrypted.algorithm)
        assertEquals("7", encrypted.keyIndex)
        val rsa = Cipher.getInstance("RSA/NONE/OAEPwithSHA-256andMGF1Padding")
        rsa.init(Cipher.DECRYPT_MODE, keyPair.private)
        // The RSA plaintext is the base64 AES key, "|", then the base64 IV.
        val keyAndIv = String(rsa.doFinal(Base64.getDecoder().decode(encrypted.aesKeyCiphertext))).split("|")
        val aesKey = Base64.getDecoder().decode(keyAndIv[0])
        val iv = Base64.getDecoder().decode(keyAndIv[1])
        assertEquals(32, aesKey.size)
        assertEquals(16, iv.size)
        val aes = Cipher.getInstance("AES/GCM/NoPadding")
        // A 128-bit tag; doFinal also checks the tag, so altered ciphertext would throw instead of
        // decrypting.
        aes.init(Cipher.DECRYPT_MODE, SecretKeySpec(aesKey, "AES"), GCMParameterSpec(128, iv))
        assertEquals(card.toString(), String(aes.doFinal(Base64.getDecoder().decode(encrypted.cardCiphertext))))
    }

    @Test
    fun encryptCardFailuresReturnNullAndCallFailure() {
        val cases = mapOf(
            Pair(card, "") to "RSA Key cannot be empty.",
            Pair(card.copy(month = "13"), "010001|C0FFEE") to "Month should be between 1-12"
        )
        for ((input, message) in cases) {
            val callback = RecordingCallback<EncryptedCard>()
            assertNull(GarsatiaEncrypt.instance.encryptCard(input.first, input.second, callback))
            assertNull(callback.result)
            assertEquals(message, callback.error?.message)
        }
    }

    @Test
    fun runEncryptionMatchesOneShotDoFinal() {
        // A fixed key and IV with a 37-byte plaintext, not a multiple of the 16-byte block, so the
        // final padded block is covered.
        val key = SecretKeySpec(ByteArray(32) { it.toByte() }, "AES")
        val iv = IvParameterSpec(ByteArray(16) { (it * 3).toByte() })
        val plainText = ByteArray(37) { (it * 7).toByte() }
        // Each side gets its own freshly initialised cipher, because a cipher's state changes as
        // it is used.
        fun cipher() = Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, key, iv) }

        assertArrayEquals(cipher().doFinal(plainText), GarsatiaEncrypt.instance.runEncryption(cipher(), plainText))
    }
}
