/*
 * Adds client identity, replay-protection and proof headers to each request in the SigningRequest
 * hook. The timestamp, nonce and idempotency key are computed once and used both as header values
 * and as proof inputs. With proof enabled, the body is frozen first, and that same frozen content
 * is signed and then returned to be sent.
 */
package com.dorbevan.tastytown.core.network.security

import com.dorbevan.tastytown.core.app.AppChannel
import com.dorbevan.tastytown.core.network.WeatherVersionContext
import com.dorbevan.tastytown.core.network.device.ClientDeviceId
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import io.ktor.client.plugins.api.ClientPlugin
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.http.encodedPath
import kotlin.time.Clock

/**
 * Security Headers Plugin.
 *
 * 发送前先经 [ClientVersionRuntime.requireRequestAllowed] 校验，再写入以下头：
 *   - `X-Client-Platform`: 取自 [SecurityHeadersConfig.xClientPlatform]
 *   - `X-Client-Version`:  固定 `1.0.0+4`
 *   - `X-Client-Stage`:    固定 `prod`
 *   - `X-Client-Channel`:  取自 [AppChannel]
 *   - `X-Device-Id`:       取自 [ClientDeviceId]
 *   - `X-Weather-Version`: 仅在 [WeatherVersionContext] 提供时设置
 *   - `X-Timestamp`:       毫秒时间戳
 *   - `X-Nonce`:           随机字节转 hex（默认 16 字节 = 32 字符）
 *   - `Idempotency-Key`:   已有则沿用，否则生成 UUID v4
 *   - `X-Proof`:           启用时为 `proofCalculator.compute(...)`，正文先固定后参与计算
 */
val SecurityHeadersPlugin: ClientPlugin<SecurityHeadersConfig> = createClientPlugin("SecurityHeadersPlugin", ::SecurityHeadersConfig) {
    // The version check comes first, before any header or proof work.
    on(SigningRequest) { request, content ->
        ClientVersionRuntime.requireRequestAllowed(request.method.value, request.url.encodedPath)

        // The timestamp is read once, so X-Timestamp and the proof carry the same millisecond
        // value.
        val timestamp = Clock.System.now().toEpochMilliseconds()
        val platform = pluginConfig.xClientPlatform
        val version = "1.0.0+4"
        val stage = "prod"
        val channel = AppChannel.current.code
        val nonce = RandomUtils.random()

        // 通用头（始终设置）
        request.headers.run {
            set("X-Client-Platform", platform)
            set("X-Client-Version", version)
            set("X-Client-Stage", stage)
            set("X-Client-Channel", channel)
            set("X-Device-Id", ClientDeviceId.current())
            // The header is set only when a weather version is available; otherwise any existing
            // header is left as it is.
            WeatherVersionContext.headerWeatherVersion()?.let { set("X-Weather-Version", it) }
            set("X-Timestamp", timestamp.toString())
            set("X-Nonce", nonce)

            // A key already on the request is kept, and the final value here is the one that gets
            // signed.
            val idempotencyKey = get("Idempotency-Key") ?: RandomUtils.uuid4()
            set("Idempotency-Key", idempotencyKey)

            // The body is frozen only when proof is enabled, so a streaming body throws only in
            // that mode.
            val signedContent = if (pluginConfig.proofEnabled) content.freezeForProof() else content
            if (pluginConfig.proofEnabled) {
                // A missing JTI becomes an empty string before signing.
                val jti = pluginConfig.jtiProvider().orEmpty()
                val proof = pluginConfig.proofCalculator.compute(
                    method = request.method,
                    url = request.url.build(),
                    timestamp = timestamp,
                    nonce = nonce,
                    idempotencyKey = idempotencyKey,
                    platform = platform,
                    version = version,
                    stage = stage,
                    channel = channel,
                    body = signedContent.bodyBytesForProof(),
                    jti = jti,
                )
                set("X-Proof", proof)
            }
            // The frozen content is returned so the bytes sent match the bytes signed.
            signedContent
        }
    }
}
