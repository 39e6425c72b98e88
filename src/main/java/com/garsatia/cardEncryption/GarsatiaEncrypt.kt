/*
 * Encrypts card details with a hybrid scheme: the validated card JSON is sealed with a fresh
 * 256-bit AES-GCM key, and that key and its IV are wrapped with an RSA-OAEP public key built from
 * a parsed key string. encryptCard returns the resulting EncryptedCard and also reports it, or the
 * error, through the optional callback. On any exception it returns null. runEncryption separately
 * streams bytes through a caller-supplied cipher in block-sized slices. A single shared instance
 * is exposed through the companion object.
 */
package com.garsatia.cardEncryption

import android.os.Build
import android.util.Base64
import androidx.annotation.RequiresApi
import codec.KeyCodec
import com.garsatia.cardEncryption.callback.EncryptCallback
import com.garsatia.cardEncryption.model.CardDetails
import com.garsatia.cardEncryption.model.EncryptError
import com.garsatia.cardEncryption.model.EncryptedCard
import pritatec.SynchronizedHolder
import case_factory.CaseModule
import final_service.ProtectedService
import final_service.SecureRandomBytes
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.RSAPublicKeySpec
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import javax.inject.Inject

/**
 * Entry point of the client library that encrypts the card details
 */
class GarsatiaEncrypt internal constructor() {
    @Inject
    internal lateinit var randomNumbersGenerator : ProtectedService

    @JvmOverloads
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    fun encryptCard(cardDetails: CardDetails, rsaKey: String, callback: EncryptCallback<EncryptedCard>? = null): EncryptedCard? {
        var encryptedCard: EncryptedCard? = null
        try {
            val appComponent = SynchronizedHolder(CaseModule())
            // The field is assigned here on every call, before its use when the IV is generated;
            // reading the lateinit field before any assignment would throw.
            randomNumbersGenerator = appComponent.provider.get() as ProtectedService
            // Validate the card details and keep the normalized copy, which is what gets encrypted.
            val validCardDetails = cardDetails.validCardDetails

            // The IllegalArgumentException from require is caught below and reaches the callback
            // as a failure.
            require(rsaKey.isNotEmpty()) { "RSA Key cannot be empty." }

            val transformation = "RSAOAEP_WITH_AES_256_GCM"
            // The plaintext is the JSON produced by CardDetails.toString on the normalized copy.
            val cardJson = validCardDetails.toString().toByteArray(Charsets.UTF_8)
            // key index, modulus and exponent
            val keyData = KeyCodec.parseRsaKey(rsaKey)
            // Generate a new symmetrical encryption key and init vector per card
            val secretKeyGen = KeyGenerator.getInstance("AES").apply { init(256, SecureRandom()) }
            val cardCipher = Cipher.getInstance("AES/GCM/NoPadding")
            val cardSecretKey = secretKeyGen.generateKey()
            // If the service is not a SecureRandomBytes, this cast throws and the call ends in the
            // catch block.
            val randomIv = (randomNumbersGenerator as SecureRandomBytes).generateRandomBytes()
            cardCipher.init(Cipher.ENCRYPT_MODE, cardSecretKey, IvParameterSpec(randomIv))
            // encrypt the card details with symmetric key
            val encryptedBytes = cardCipher.doFinal(cardJson)
            val publicKeyFactory = KeyFactory.getInstance("RSA")
            // The signum of 1 reads the bytes as unsigned, so a modulus whose first byte has its
            // high bit set still stays positive.
            val publicKeySpec = RSAPublicKeySpec(
                BigInteger(1, KeyCodec.hexToBytes(keyData.second)),
                BigInteger(1, KeyCodec.hexToBytes(keyData.third))
            )
            val publicKey = publicKeyFactory.generatePublic(publicKeySpec)
            val encryptCipher =
                Cipher.getInstance("RSA/NONE/OAEPwithSHA-256andMGF1Padding")
            encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey)
            // encrypt the symmetric key with the public rsa key used for card details
            val initVector = cardCipher.iv
            val encodingFlags = Base64.NO_WRAP
            val secretKeyString = Base64.encodeToString(cardSecretKey.encoded, encodingFlags)
            val ivString = Base64.encodeToString(initVector, encodingFlags)
            // Both parts use Base64 with NO_WRAP, whose alphabet has no '|', so the payload
            // "key|iv" splits unambiguously at the single separator.
            val unwrappedKeyWithIv = "$secretKeyString|$ivString".toByteArray(Charsets.UTF_8)
            val wrappedKey = encryptCipher.doFinal(unwrappedKeyWithIv)
            val encodedWrappedKey = Base64.encodeToString(wrappedKey, encodingFlags)
            val encodedCardData = Base64.encodeToString(encryptedBytes, encodingFlags)
            encryptedCard = EncryptedCard(encodedCardData, encodedWrappedKey, transformation, keyData.first)
            callback?.success(encryptedCard)
        } catch (e: Exception) {
            // Only the exception message is passed on, and the return value stays null.
            callback?.failure(EncryptError(e.message))
        }
        return encryptedCard
    }

    fun runEncryption(cipher: Cipher, plainText: ByteArray): ByteArray {
        val output = ByteArrayOutputStream()
        val outputStream = CipherOutputStream(output, cipher)
        val endCount = plainText.size
        val blockSize = cipher.blockSize
        // For 40 bytes with a block size of 16, the slices are 0–16, 16–32 and 32–40, so the last
        // slice is shortened to end at the array's end.
        for (startIndex in 0 until endCount step blockSize) {
            var endIndex = startIndex + blockSize
            if (endIndex > endCount) {
                endIndex = endCount
            }
            val blockOfData: ByteArray = plainText.sliceArray(startIndex until endIndex)
            outputStream.write(blockOfData)
        }

        // Closing runs the cipher's final step and flushes it, so the output is incomplete until
        // this call.
        outputStream.close()
        return output.toByteArray()
    }

    companion object {
        @JvmStatic
        val instance = GarsatiaEncrypt()
    }
}
