package com.garsatia.cardEncryption.example

import com.garsatia.cardEncryption.GarsatiaEncrypt
import com.garsatia.cardEncryption.model.CardDetails
import org.bouncycastle.jce.provider.BouncyCastleProvider
import java.security.KeyPairGenerator
import java.security.Security
import java.security.interfaces.RSAPublicKey

/**
 * Plays an app that uses the library: the server's key pair, a card validated and then encrypted.
 * Android registers BouncyCastle; this plain JVM does it here.
 */
fun main() {
    // The provider must be registered before any Cipher lookup below.
    Security.addProvider(BouncyCastleProvider())

    // The server makes the key pair and hands the app its public key as "exponent|modulus|keyIndex".
    val publicKey = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair().public as RSAPublicKey
    val rsaKey = "${publicKey.publicExponent.toString(16).uppercase()}|${publicKey.modulus.toString(16).uppercase()}|1"

    // validate() returns null on any broken rule. The two-digit "35" is widened to a full year.
    val card = CardDetails("4111 1111 1111 1111", "12", "35", "Jo Bloggs").validate()
        ?: error("The card details are invalid")
    // With no callback given, this prints the encrypted card's JSON, or null on failure.
    println(GarsatiaEncrypt.instance.encryptCard(card, rsaKey))
}
