package final_service

import java.security.SecureRandom

/**
 * Helper class for generating random bytes
 */
class SecureRandomBytes : ProtectedService {
    /**
     * @return 16 bytes random value
     */
    @Suppress("DEPRECATION")
    fun generateRandomBytes(): ByteArray {
        // a freshly seeded generator is built on every call
        val secureRandomByteGen: SecureRandom = synchronized(this) {
            //prepare seeds
            val seedGenerator = SecureRandom.getInstance("SHA1PRNG")
            seedGenerator.nextBytes(ByteArray(32))
            // The seed comes from a separate generator so each call gets new seed material.
            val seed = seedGenerator.generateSeed(32)
            SecureRandom.getInstance("SHA1PRNG").apply {
                nextBytes(ByteArray(32))
                // Because bytes were drawn first, this seed adds to the generator's state rather
                // than replacing it.
                setSeed(seed)
            }
        }
        // Output is always exactly 16 bytes.
        val bytes = ByteArray(16)
        secureRandomByteGen.nextBytes(bytes)
        return bytes
    }
}
