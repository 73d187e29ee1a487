package com.dorbevan.tastytown.core.network.error

import io.ktor.http.HttpStatusCode

/** 接口调用的分类异常：由 HttpClient 的响应校验与 [mapNetworkException] 抛出。 */
sealed class ApiException(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {
    /** Set by ClientDiagnostics so one failure reported by several layers prints once. */
    @Volatile
    var diagnosticReported: Boolean = false

    open class Unauthorized : ApiException("unauthorized")
    object UnauthorizedInvalidToken : ApiException("invalid_token")
    /** 顶号：revision 为被顶掉的会话版本。 */
    class SessionReplaced(val revision: Long? = null) : ApiException("当前账号已在其他设备登录")
    object AccountUnavailable : ApiException("账号当前不可用，请重新登录")
    class RefreshUnavailable(val msg: String) : ApiException(msg)
    open class Forbidden(val msg: String?) : ApiException(msg)
    class IpRestricted(val msg: String) : ApiException(msg)
    class BadRequest(val msg: String?) : ApiException(msg)
    class NotFound : ApiException("not_found")
    class Conflict : ApiException("conflict")
    class TooManyRequests : ApiException("too_many_requests")
    class WeatherChanged(val msg: String?) : ApiException(msg)
    class Client(val status: HttpStatusCode) : ApiException("client status=${status.value}")
    class Server(val status: HttpStatusCode, val msg: String?) : ApiException(msg ?: "server status=${status.value}")
    class Deserialization(message: String?, cause: Throwable?) : ApiException(message, cause)
    class Network(val kind: Kind, message: String?, cause: Throwable?) : ApiException(message, cause) {
        enum class Kind { ConnectTimeout, RequestTimeout, SocketTimeout, DNS, Unknown }
    }

    // Finer 401/403 cases that some repositories test for before the general ones. The clients
    // above never throw them, so those branches stay unreached.
    class UnauthorizedExpired : Unauthorized()
    class UnauthorizedExpiredToken : Unauthorized()
    class UnauthorizedTokenExpired : Unauthorized()
    class UnauthorizedSessionExpired : Unauthorized()
    class UnauthorizedMissingToken : Unauthorized()
    class UnauthorizedKicked : Unauthorized()
    class UnauthorizedKickedOut : Unauthorized()
    class UnauthorizedKickedOff : Unauthorized()
    class UnauthorizedSessionReplaced : Unauthorized()
    class UnauthorizedSessionReset : Unauthorized()
    class UnauthorizedTenantUnavailable : Unauthorized()
    class UnauthorizedBanned : Unauthorized()
    class UnauthorizedUserBanned : Unauthorized()
    class UnauthorizedAccountBanned : Unauthorized()
    class UnauthorizedUserFrozen : Unauthorized()
    class UnauthorizedDeviceLimit : Unauthorized()
    class UnauthorizedRegisterRequired : Unauthorized()
    class UnauthorizedPasswordChanged : Unauthorized()
    class SessionExpired : Unauthorized()
    class MissingSession : Unauthorized()
    class LoginRequired : Unauthorized()
    class LoginReactivateRequired : Unauthorized()
    class LoginInvalidParam : Unauthorized()
    class LoginDeviceLimit : Unauthorized()
    class LoginAccountLocked : Unauthorized()
    class BusinessLoginOverdue : Unauthorized()
    class BusinessKickedOut : Unauthorized()
    class BusinessPoolRefreshNeed : Unauthorized()
    class BusinessInvalidUser : Unauthorized()
    class ForbiddenBanned : Forbidden(null)
    class ForbiddenAccountBanned : Forbidden(null)
    class ForbiddenAccountDisabled : Forbidden(null)
    class ForbiddenUserPausedRestaurant : Forbidden(null)
    class ForbiddenRiskControl : Forbidden(null)
    class ForbiddenInsufficientPermission : Forbidden(null)
    class ForbiddenDeviceBlocked : Forbidden(null)
    class AccountBanned : Forbidden(null)
    class Banned : Forbidden(null)
    class Permission : Forbidden(null)
    class AccessDeniedToken : Forbidden(null)
    class BusinessForbidden : Forbidden(null)
    class BirdForbidden : Forbidden(null)
    class VersionUpdateRequired : Forbidden(null)
    class EmailNotVerified : Forbidden(null)
    class AccountNotVerified : Forbidden(null)
    class InvalidBind : Forbidden(null)
}
