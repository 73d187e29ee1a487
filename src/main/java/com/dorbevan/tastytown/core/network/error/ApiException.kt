/*
 * Classifies every API failure into one sealed hierarchy, so a when over ApiException can cover
 * each case without an else branch. Each subtype fixes its message as a literal, the server's
 * text, or a string built from the HTTP status. The diagnosticReported flag is volatile, so a
 * write on one thread is visible to others.
 */
package com.dorbevan.tastytown.core.network.error

import io.ktor.http.HttpStatusCode

/** 接口调用的分类异常：由 HttpClient 的响应校验与 [mapNetworkException] 抛出。 */
sealed class ApiException(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {
    /** Set by ClientDiagnostics so one failure reported by several layers prints once. */
    @Volatile
    var diagnosticReported: Boolean = false

    class Unauthorized : ApiException("unauthorized")
    /**
     * As an object, a single instance serves every throw, so its diagnosticReported flag is shared
     * by all of them.
     */
    object UnauthorizedInvalidToken : ApiException("invalid_token")
    /** 顶号：revision 为被顶掉的会话版本。 */
    class SessionReplaced(val revision: Long? = null) : ApiException("当前账号已在其他设备登录")
    object AccountUnavailable : ApiException("账号当前不可用，请重新登录")
    class RefreshUnavailable(val msg: String) : ApiException(msg)
    class Forbidden(val msg: String?) : ApiException(msg)
    class IpRestricted(val msg: String) : ApiException(msg)
    class BadRequest(val msg: String?) : ApiException(msg)
    class NotFound : ApiException("not_found")
    class Conflict : ApiException("conflict")
    class TooManyRequests : ApiException("too_many_requests")
    class WeatherChanged(val msg: String?) : ApiException(msg)
    class Client(val status: HttpStatusCode) : ApiException("client status=${status.value}")
    /**
     * A null msg falls back to the status, e.g. status 503 gives "server status=503".
     */
    class Server(val status: HttpStatusCode, val msg: String?) : ApiException(msg ?: "server status=${status.value}")
    class Deserialization(message: String?, cause: Throwable?) : ApiException(message, cause)
    class Network(val kind: Kind, message: String?, cause: Throwable?) : ApiException(message, cause) {
        enum class Kind { ConnectTimeout, RequestTimeout, SocketTimeout, DNS, Unknown }
    }
}
