/*
 * Supplies the file locations, AES key handling and AES-GCM framing used by the
 * remembered-credentials store. The .tastytown directory is created when these properties are
 * first initialized, and it is limited to owner access where POSIX permissions exist. The key file
 * holds raw key bytes. It gets 32 random bytes when absent and is reused afterwards. Each encrypt
 * call draws a fresh 12-byte IV and prefixes it to the output, and decrypt splits it off again.
 */
package com.dorbevan.tastytown.ui.login

import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.PosixFilePermission
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

private val rememberBaseDir: Path by lazy {
    val dir = File(System.getProperty("user.home"), ".tastytown").toPath()
    Files.createDirectories(dir)
    try {
        Files.setPosixFilePermissions(
            dir,
            setOf(PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_EXECUTE),
        )
    } catch (ignored: UnsupportedOperationException) {
        // File system without POSIX permissions.
    } catch (ex: Exception) {
        // Other permission failures are reported, but the directory is still returned and used.
        ClientDiagnostics.report("RememberedLoginCredentialsStore.setPermissions", ex)
    }
    dir
}

private val rememberKeyFile = rememberBaseDir.resolve("login-remember.key").toFile()
internal val rememberEncFile = rememberBaseDir.resolve("login-remember.enc").toFile()

internal fun loadOrCreateRememberKey(): SecretKey {
    if (rememberKeyFile.exists()) {
        // An existing key file is used as it stands, whatever its length.
        return SecretKeySpec(rememberKeyFile.readBytes(), "AES")
    }
    val raw = ByteArray(32)
    SecureRandom().nextBytes(raw)
    rememberKeyFile.writeBytes(raw)
    try {
        Files.setPosixFilePermissions(
            rememberKeyFile.toPath(),
            setOf(PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE),
        )
    } catch (ignored: UnsupportedOperationException) {
        // File system without POSIX permissions.
    } catch (ex: Exception) {
        ClientDiagnostics.report("RememberedLoginCredentialsStore.setPermissions", ex)
    }
    return SecretKeySpec(raw, "AES")
}

private const val GCM_TAG_BITS = 128
private const val GCM_IV_LEN = 12

internal fun decryptRememberedPayload(
    key: SecretKey,
    blob: ByteArray,
): ByteArray {
    // The blob must hold the 12-byte IV plus at least one more byte. A 12-byte blob throws
    // IllegalArgumentException here, which load catches.
    require(blob.size > GCM_IV_LEN) { "Invalid remembered credential blob" }
    val iv = blob.copyOfRange(0, GCM_IV_LEN)
    val ciphertext = blob.copyOfRange(GCM_IV_LEN, blob.size)
    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
    cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(GCM_TAG_BITS, iv))
    // doFinal checks the 128-bit tag and throws if the key or data do not match, for example after
    // the key file has been regenerated.
    return cipher.doFinal(ciphertext)
}

internal fun encryptRememberedPayload(
    key: SecretKey,
    plain: ByteArray,
): ByteArray {
    // A fresh IV per call. For a 10-byte payload the output is 12 + 10 + 16 = 38 bytes.
    val iv = ByteArray(GCM_IV_LEN).also { SecureRandom().nextBytes(it) }
    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
    cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(GCM_TAG_BITS, iv))
    val ct = cipher.doFinal(plain)
    // Stored as IV followed by ciphertext with tag.
    return iv + ct
}
