package com.dorbevan.tastytown.data.network

import io.ktor.http.URLProtocol

/**
 * BASE_PORT is always null here, since -1 fails the positive-port check.
 */
object EndpointPaths {
    @JvmStatic
    val baseProtocol: URLProtocol = URLProtocol.HTTPS

    // A non-positive port means the protocol's default port is used.
    @JvmStatic
    val BASE_PORT: Int? = (-1).takeIf { it > 0 }
}
