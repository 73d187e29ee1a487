/*
 * Clears cached Bearer tokens on this HttpClient's auth providers.
 */
package com.dorbevan.tastytown.core.auth

import io.ktor.client.HttpClient
import io.ktor.client.plugins.auth.authProviders
import io.ktor.client.plugins.auth.providers.BearerAuthProvider

/** 清除 HttpClient 的 Bearer 缓存，使下次请求从 loadTokens 读取最新 token。 */
internal fun HttpClient.clearBearerCache() {
    // singleOrNull is null for zero or several providers, and the fallback then clears each one.
    authProviders.filterIsInstance<BearerAuthProvider>()
        .singleOrNull()
        ?.clearToken()
        ?: authProviders.filterIsInstance<BearerAuthProvider>().forEach { it.clearToken() }
}
