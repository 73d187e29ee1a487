/*
 * Persists one remembered account and password pair as an encrypted file, running every disk
 * access on Dispatchers.IO. save joins the two strings with a NUL, encrypts them with the shared
 * key and overwrites the file. load reverses this and returns null when the file is absent,
 * malformed or fails to decrypt. clear deletes only the encrypted file and leaves the key file in
 * place.
 */
package com.dorbevan.tastytown.ui.login

import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stores account + password for “Remember me” in files under the user home (`.tastytown`).
 * The combined payload is encrypted with AES-GCM using a random key file.
 */
object RememberedLoginCredentialsStore {
    @JvmStatic
    suspend fun load(): RememberedLoginCredentials? = withContext(Dispatchers.IO) {
        if (!rememberEncFile.exists()) return@withContext null
        try {
            val key = loadOrCreateRememberKey()
            val plain = decryptRememberedPayload(key, rememberEncFile.readBytes()).decodeToString()
            // Account and password are separated by a NUL character.
            val idx = plain.indexOf('\u0000')
            if (idx <= 0) return@withContext null
            RememberedLoginCredentials(
                account = plain.substring(0, idx),
                password = plain.substring(idx + 1),
            )
        } catch (cancellation: CancellationException) {
            // Rethrown so coroutine cancellation is not swallowed by the Throwable catch below.
            throw cancellation
        } catch (t: Throwable) {
            ClientDiagnostics.report("RememberedLoginCredentialsStore.load", t)
            // Any other failure, such as a bad tag or a short blob, is reported and treated as
            // nothing remembered.
            null
        }
    }

    @JvmStatic
    suspend fun save(
        account: String,
        password: String,
    ) = withContext(Dispatchers.IO) {
        val payload = buildString(account.length + password.length + 1) {
            append(account)
            append('\u0000')
            append(password)
        }
        val key = loadOrCreateRememberKey()
        rememberEncFile.writeBytes(encryptRememberedPayload(key, payload.encodeToByteArray()))
    }

    @JvmStatic
    suspend fun clear(): Unit = withContext(Dispatchers.IO) {
        rememberEncFile.delete()
    }
}
