/*
 * Reads string claims from a JWT without checking its signature: the second dot-separated segment
 * is Base64URL-decoded, parsed as JSON, and the named field returned as text.
 */
package com.dorbevan.tastytown.core.network.proof

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.util.Base64
import kotlin.text.Charsets

/**
 * JWT 解析工具（仅 Base64URL 解码，不验签）。
 */
object JwtUtils {

    fun extractJti(accessJwt: String?): String? = extractClaim(accessJwt, "jti")

    fun extractFamilyId(accessJwt: String?): String? = extractClaim(accessJwt, "fid")

    private fun extractClaim(accessJwt: String?, name: String): String? {
        if (accessJwt.isNullOrBlank()) return null
        val parts = accessJwt.split('.')
        if (parts.size < 2) return null
        // Invalid Base64URL makes decode throw; runCatching turns that into null.
        val payloadJson = runCatching {
            val decoded = Base64.getUrlDecoder().decode(parts[1])
            String(decoded, Charsets.UTF_8)
        }.getOrNull() ?: return null

        val obj = runCatching { Json.parseToJsonElement(payloadJson) }.getOrNull()
            ?: return null
        // Null when the payload is not a JSON object or lacks the claim.
        return (obj as? JsonObject)?.get(name)?.jsonPrimitive?.content
    }
}
