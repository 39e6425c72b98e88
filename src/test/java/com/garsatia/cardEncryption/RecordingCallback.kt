/*
 * Stores whatever the library last passed to success or failure, so tests can assert on it after
 * the call returns.
 */
package com.garsatia.cardEncryption

import com.garsatia.cardEncryption.callback.EncryptCallback
import com.garsatia.cardEncryption.model.EncryptError

/** Keeps what the library hands to its callback. */
class RecordingCallback<T> : EncryptCallback<T>() {
    /**
     * Stays null until success is called; a later call overwrites it.
     */
    var result: T? = null
    var error: EncryptError? = null

    override fun success(result: T?) {
        this.result = result
    }

    override fun failure(error: EncryptError) {
        this.error = error
    }
}
