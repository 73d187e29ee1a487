package com.dorbevan.tastytown.core.network.security

import io.ktor.http.HttpMethod
import io.ktor.http.Url

/**
 * Computes the X-Proof value from the same method, URL, header values and body bytes that the
 * request carries. Callers pass an empty string as jti when there is no token, never null.
 */
interface ProofCalculator {

    /**
     * @param method    HTTP 方法（Ktor HttpMethod）
     * @param url       完整 URL（Ktor Url）
     * @param timestamp 毫秒时间戳
     * @param nonce     随机串
     * @param idempotencyKey 幂等键
     * @param platform  X-Client-Platform
     * @param version   X-Client-Version
     * @param stage     X-Client-Stage
     * @param channel   X-Client-Channel
     * @param body      Body 字节数组
     * @param jti       JWT jti（空串表示无）
     * @return X-Proof 值
     */
    fun compute(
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
        jti: String
    ): String

    /**
     * Noop 占位实现，固定返回 "PROOF-PENDING"。
     */
    object Noop : ProofCalculator {
        /**
         * Ignores every argument, so all requests get the same proof string whatever their
         * content.
         */
        override fun compute(
            method: HttpMethod, url: Url, timestamp: Long, nonce: String,
            idempotencyKey: String, platform: String, version: String,
            stage: String, channel: String, body: ByteArray, jti: String
        ): String = "PROOF-PENDING"
    }
}
