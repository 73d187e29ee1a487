/*
 * Maps any throwable to an ApiException category. Cancellations and existing ApiExceptions pass
 * through, Ktor timeouts match by type, and the rest match by substrings of the class's simple
 * name.
 */
package com.dorbevan.tastytown.core.network.error

import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import java.util.concurrent.CancellationException

/** 将网络相关异常映射为分类异常，统一输出。 */
fun mapNetworkException(cause: Throwable): Throwable {
    // 协程取消与已分类的 ApiException 原样返回
    if (cause is CancellationException) return cause
    if (cause is ApiException) return cause
    // Anonymous classes have a null simple name, so orEmpty makes every name test fail, leaving
    // Unknown unless a type check matched.
    val name = cause::class.simpleName.orEmpty()
    return when {
        cause is HttpRequestTimeoutException ->
            ApiException.Network(ApiException.Network.Kind.RequestTimeout, cause.message, cause)
        cause is ConnectTimeoutException ->
            ApiException.Network(ApiException.Network.Kind.ConnectTimeout, cause.message, cause)
        // Branches are tried top to bottom, so a name holding both SocketTimeout and Json becomes
        // SocketTimeout, not Deserialization.
        name.contains("SocketTimeout", ignoreCase = true) ->
            ApiException.Network(ApiException.Network.Kind.SocketTimeout, cause.message, cause)
        name.contains("UnresolvedAddress", true) ||
            name.contains("UnknownHost", true) ||
            name.contains("Dns", true) ->
            ApiException.Network(ApiException.Network.Kind.DNS, cause.message, cause)
        name.contains("Serialization", true) ||
            name.contains("Json", true) ||
            name.contains("Transformation", true) ->
            ApiException.Deserialization(cause.message, cause)
        else ->
            ApiException.Network(ApiException.Network.Kind.Unknown, cause.message, cause)
    }
}
