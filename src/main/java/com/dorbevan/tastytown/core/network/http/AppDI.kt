/*
 * Lazily builds two shared Ktor clients, API and login, each cached in an atomic slot; a getter
 * builds only when its slot is empty and publishes by compare-and-set, so racing callers share one
 * instance.
 */
package com.dorbevan.tastytown.core.network.http

import com.dorbevan.tastytown.core.network.factory.ApiHttpClientFactory
import com.dorbevan.tastytown.core.network.factory.LoginHttpClientFactory
import io.ktor.client.HttpClient
import kotlinx.atomicfu.atomic

/** 对外统一懒加载单例，线程安全。 */
object AppDI {

    private val httpRef = atomic<HttpClient?>(null)
    private val loginRef = atomic<HttpClient?>(null)

    @JvmStatic
    val http: HttpClient get() {
        httpRef.value?.let { return it }
        val created = ApiHttpClientFactory.create()
        // A losing thread closes its own client and returns the winner's.
        if (!httpRef.compareAndSet(null, created)) {
            // 并发下被别人占用，关闭我们自己刚刚创建的，避免资源泄漏
            created.close()
        }
        return httpRef.value!!
    }

    @JvmStatic
    val loginHttp: HttpClient get() {
        loginRef.value?.let { return it }
        val created = LoginHttpClientFactory.create()
        if (!loginRef.compareAndSet(null, created)) {
            created.close()
        }
        return loginRef.value!!
    }

    /**
     * Closes the current API client and immediately builds a fresh one.
     */
    fun resetHttpClientForNewSession() {
        // Detaches the old client before closing it; reading http then builds and caches a fresh
        // one.
        httpRef.getAndSet(null)?.close()
        http
    }
}
