package com.dorbevan.tastytown.core.network.security

/**
 * jtiProvider is called on every request; a null result reaches the calculator as an empty string.
 */
class SecurityHeadersConfig {
    /**
     * X-Proof 计算器，默认 [ProofCalculator.Noop]。
     */
    var proofCalculator: ProofCalculator = ProofCalculator.Noop

    /**
     * 当前请求可见的 JWT JTI（无则返回 null）。
     */
    var jtiProvider: () -> String? = { null }

    /** 是否启用 X-Proof 计算，默认启用。 */
    var proofEnabled: Boolean = true

    /** 客户端平台标识。 */
    var xClientPlatform: String = "unknown"
}
