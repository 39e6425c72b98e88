package com.garsatia.cardEncryption.callback

import com.garsatia.cardEncryption.model.EncryptError

/**
 * Callback to return encrypted (or validated) card details or error
 */
abstract class EncryptCallback<in T> {
    /**
     * May be called with no result, in which case it defaults to null.
     */
    abstract fun success(result: T? = null)
    abstract fun failure(error: EncryptError)
}
