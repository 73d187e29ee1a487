package com.dorbevan.tastytown.core.auth

import com.dorbevan.tastytown.core.network.http.AppDI

/**
 * 退出登录时的统一清理：
 * - 清除本地 Token
 * - 清除 Ktor BearerAuthProvider 缓存的 accessToken
 */
object LogoutHelper {
    suspend fun logout() {
        // Tokens are cleared before the bearer cache, so the next loadTokens finds them gone.
        TokenManager.clearAll()
        clearBearerCache()
    }

    /** 清理运行态会话，保留已存储的凭证。 */
    suspend fun logoutPreservingStoredSession() {
        TokenManager.clearRuntimeSession()
        clearBearerCache()
    }

    /** 清除 HttpClient 的 Bearer 缓存，使下次请求从 loadTokens 读取最新 token */
    fun clearBearerCache() {
        // Each client caches its own bearer token, so both must be cleared.
        AppDI.http.clearBearerCache()
        AppDI.loginHttp.clearBearerCache()
    }
}
