/*
 * Keeps one refresh token on disk encrypted with AES-GCM, doing its file work on the IO
 * dispatcher. Save and load share the key helper, while clear removes only the ciphertext and
 * leaves the key.
 */
package com.dorbevan.tastytown.core.auth.secure

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// “파일 시스템 AES-GCM”

object SecureRefreshStorage {
    suspend fun save(token: String) = withContext(Dispatchers.IO) {
        val key = loadOrCreateKey()
        val enc = encrypt(key, token.encodeToByteArray())
        encFile.writeBytes(enc)
    }

    suspend fun load(): String? = withContext(Dispatchers.IO) {
        // With no ciphertext, load returns null before any key is created.
        if (!encFile.exists()) return@withContext null
        val key = loadOrCreateKey()
        val plain = decrypt(key, encFile.readBytes())
        String(plain, Charsets.UTF_8)
    }

    suspend fun clear(): Unit = withContext(Dispatchers.IO) {
        encFile.delete()
    }
}
