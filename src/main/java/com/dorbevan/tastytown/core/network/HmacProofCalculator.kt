/*
 * Signs a request with HMAC-SHA256. compute joins method, path, query, timestamp, nonce,
 * idempotency key, client fields, a SHA-256 hex of the body and jti into newline-separated text.
 * It keys the MAC with a secret fetched on each call and returns unpadded URL-safe Base64.
 */
package com.dorbevan.tastytown.core.network

import com.dorbevan.tastytown.core.network.security.ProofCalculator
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.formUrlEncode
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.text.toHexString

internal class HmacProofCalculator(
    private val secretProvider: () -> ByteArray?,
) : ProofCalculator {

    @OptIn(ExperimentalStdlibApi::class)
    override fun compute(
        method: HttpMethod,
        url: Url,
        timestamp: Long,
        nonce: String,
        idempotencyKey: String,
        platform: String,
        version: String,
        stage: String,
        channel: String,
        body: ByteArray,
        jti: String,
    ): String {
        // The provider is read on every call; with no secret the result is the literal "-" and
        // nothing is hashed.
        val secret = secretProvider() ?: return "-"
        // Field order and the one newline between each of the twelve fields, with none trailing,
        // must match the text the verifier rebuilds, or every signature differs.
        val canonical = buildString {
            append(method.value.uppercase())
            append('\n')
            append(url.encodedPath)
            append('\n')
            // Parameters are encoded in the order the Url holds them, with no sorting here.
            append(url.parameters.formUrlEncode())
            append('\n')
            append(timestamp)
            append('\n')
            append(nonce)
            append('\n')
            append(idempotencyKey)
            append('\n')
            append(platform)
            append('\n')
            append(version)
            append('\n')
            append(stage)
            append('\n')
            append(channel)
            append('\n')
            append(MessageDigest.getInstance("SHA-256").digest(body).toHexString())
            append('\n')
            append(jti)
        }.encodeToByteArray()
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(secret, "HmacSHA256"))
        val signature = mac.doFinal(canonical)
        // A 32-byte MAC encodes to 43 characters.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(signature)
    }

    private companion object
}
