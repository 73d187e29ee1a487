/*
 * Supplies the file paths, key and cipher that the refresh-token storage uses. A directory under
 * the user's home, created on first use, holds a raw 32-byte AES key and the encrypted token, and
 * both are limited to the owner where POSIX permissions exist. Each stored blob is a fresh 12-byte
 * nonce followed by the GCM output, and decrypt splits that same layout apart.
 */
package com.dorbevan.tastytown.core.auth.secure

import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.PosixFilePermission
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Built on first access to either file path. Permission errors other than an unsupported file
 * system are reported, and the directory is still used.
 */
private val baseDir by lazy {
    val home = System.getProperty("user.home")
    val dir = File(home, ".tastytown-prod-66a71db466bba7a1c51dea20").toPath()
    Files.createDirectories(dir)
    // user only
    try {
        Files.setPosixFilePermissions(dir, setOf(
            PosixFilePermission.OWNER_READ,
            PosixFilePermission.OWNER_WRITE,
            PosixFilePermission.OWNER_EXECUTE
        ))
    } catch (e: UnsupportedOperationException) {
        // file system without POSIX permissions
    } catch (e: Exception) {
        ClientDiagnostics.report("SecureRefreshStorage.setPermissions", e)
    }
    dir
}
private val keyFile = baseDir.resolve("rf.key").toFile()
internal val encFile = baseDir.resolve("rf.enc").toFile()

internal fun loadOrCreateKey(): SecretKey {
    if (keyFile.exists()) {
        val raw = keyFile.readBytes()
        return SecretKeySpec(raw, "AES")
    }
    // The first call writes 32 random bytes, giving AES-256, and later calls reuse that file. If
    // the key file is replaced, earlier ciphertext fails GCM authentication.
    val raw = ByteArray(32).also { SecureRandom().nextBytes(it) }
    keyFile.writeBytes(raw)
    try {
        val path = keyFile.toPath()
        Files.setPosixFilePermissions(path, setOf(
            PosixFilePermission.OWNER_READ,
            PosixFilePermission.OWNER_WRITE
        ))
    } catch (e: UnsupportedOperationException) {
        // file system without POSIX permissions
    } catch (e: Exception) {
        ClientDiagnostics.report("SecureRefreshStorage.setPermissions", e)
    }
    return SecretKeySpec(raw, "AES")
}

internal fun encrypt(key: SecretKey, plain: ByteArray): ByteArray {
    val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
    cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
    val out = cipher.doFinal(plain)
    // The layout is the 12 nonce bytes, then the ciphertext with its 16-byte tag, so a 10-byte
    // token becomes 38 bytes.
    return iv + out
}

internal fun decrypt(key: SecretKey, blob: ByteArray): ByteArray {
    // A blob of 12 bytes or fewer cannot hold a nonce plus data and throws
    // IllegalArgumentException. In doFinal, the tag check rejects altered bytes or a wrong key.
    require(blob.size > 12) { "Invalid blob" }
    val iv = blob.copyOfRange(0, 12)
    val body = blob.copyOfRange(12, blob.size)
    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
    cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, iv))
    return cipher.doFinal(body)
}
