/*
 * Checks that HmacProofCalculator signs a fixed request deterministically: with a secret it yields
 * a known proof string, and with no secret it yields "-".
 */
package com.dorbevan.tastytown.core.network

import io.ktor.http.HttpMethod
import io.ktor.http.Url
import kotlin.test.Test
import kotlin.test.assertEquals

class HmacProofCalculatorTest {

    /**
     * Every input is fixed and the secret comes from the provider lambda, so only the secret
     * varies between the two tests.
     */
    private fun proof(secret: ByteArray?) = HmacProofCalculator { secret }.compute(
        method = HttpMethod.Post,
        url = Url("https://api.example/api/v1/shop/buy?b=2&a=1"),
        timestamp = 1_700_000_000_000,
        nonce = "n-1",
        idempotencyKey = "idem-1",
        platform = "desktop",
        version = "1.0.0",
        stage = "prod",
        channel = "official",
        body = """{"goodsId":7}""".encodeToByteArray(),
        jti = "jti-9",
    )

    @Test
    fun signsTheCanonicalRequestWithHmacSha256() {
        // Expected value computed independently over the same newline-joined fields.
        assertEquals("xFToKK9cz568t9mLtjGKLF6HPXx-OQ7adskFtKAJ0p6", proof("secret-key".encodeToByteArray()))
    }

    @Test
    fun withoutSecretTheProofIsADash() {
        assertEquals("-", proof(null))
    }
}
