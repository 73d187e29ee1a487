package com.dorbevan.tastytown.data.network

import io.ktor.http.URLProtocol
import io.ktor.http.Url

/**
 * Server addresses. The system property `tastyTown.apiBaseUrl` (e.g. `http://127.0.0.1:8686`),
 * read once here, replaces protocol, host and port of every server host; unset, the given hosts
 * stay and BASE_PORT is null, since -1 fails the positive-port check.
 */
object EndpointPaths {
    private val apiBaseUrl: Url? = System.getProperty("tastyTown.apiBaseUrl")?.takeIf(String::isNotBlank)?.let(::Url)

    @JvmStatic
    val baseProtocol: URLProtocol = apiBaseUrl?.protocol ?: URLProtocol.HTTPS

    // A non-positive port means the protocol's default port is used.
    @JvmStatic
    val BASE_PORT: Int? = apiBaseUrl?.port ?: (-1).takeIf { it > 0 }

    /** The host to reach in place of [given]. */
    @JvmStatic
    fun host(given: String): String = apiBaseUrl?.host ?: given
}
