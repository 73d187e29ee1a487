/*
 * Builds the Ktor CIO HttpClient for the app's API. It sets JSON handling, a default host and
 * headers, the security and proof headers, timeouts and bearer auth with token refresh, and it
 * turns status codes into exceptions. Each request carries the current access token. A 401 whose
 * WWW-Authenticate says expired_token triggers a refresh that the shared mutex runs one at a time,
 * while the call validator turns other non-2xx responses into ApiException or
 * FlowInterceptException. A failed refresh and an invalid token both go through
 * handleInvalidSession, and every call exception is mapped, reported to diagnostics and rethrown.
 */
package com.dorbevan.tastytown.core.network.factory

import com.dorbevan.tastytown.core.app.AppVersion
import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.core.network.HmacProofCalculator
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.network.error.IpAccessRestriction
import com.dorbevan.tastytown.core.network.error.SessionReplacement
import com.dorbevan.tastytown.core.network.error.mapNetworkException
import com.dorbevan.tastytown.core.network.http.errorEnvelopeOrNull
import com.dorbevan.tastytown.core.network.proof.ProofKeyHolder
import com.dorbevan.tastytown.core.network.security.SecurityHeadersPlugin
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.EndpointPaths
import com.dorbevan.tastytown.getPlatform

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpCallValidator
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json

object ApiHttpClientFactory {
    /**
     * Lives on the object rather than per client, so refreshes from every client built by create()
     * are serialized through this one lock.
     */
    private val refreshMutex = Mutex()

    fun create(): HttpClient {
        val platform = getPlatform()
        return HttpClient(CIO) {
            // 禁用自动异常处理，由 HttpCallValidator 统一处理
            expectSuccess = false

            // ---- JSON ----
            install(ContentNegotiation) {
                json(
                    Json {
                        // Unknown response fields are skipped, null properties are left out of
                        // request bodies, and default values are still written; coerceInputValues
                        // replaces a null or unknown enum value with the property's default when
                        // one exists.
                        ignoreUnknownKeys = true
                        explicitNulls = false
                        encodeDefaults = true
                        coerceInputValues = true
                    },
                )
            }

            // ---- UA (native only) ----
            if (!platform.isWeb) {
                install(UserAgent) {
                    // The agent string is built from the same netHeader value that is sent as the
                    // platform header further down.
                    agent = AppVersion.userAgent(platform.netHeader)
                }
            }

            // ---- 默认请求 ----
            install(DefaultRequest) {
                // These defaults fill in only what a request leaves unset, so relative paths
                // resolve against this host; when BASE_PORT is null the protocol's default port is
                // used.
                url {
                    protocol = EndpointPaths.baseProtocol
                    host = EndpointPaths.host("api.example")
                    EndpointPaths.BASE_PORT?.let { port = it }
                }
                // JSON Content-Type and Accept are sent by default, which matches the
                // ContentNegotiation setup above.
                header(HttpHeaders.ContentType, ContentType.Application.Json)
                header(HttpHeaders.Accept, ContentType.Application.Json)
            }

            // ---- 安全头插件 ----
            install(SecurityHeadersPlugin) {
                proofEnabled = true
                // Both providers are lambdas, so the proof key and the jti are read when the
                // plugin calls them rather than once when the client is built.
                proofCalculator = HmacProofCalculator { ProofKeyHolder.get() }
                jtiProvider = { TokenManager.currentJti() }
                xClientPlatform = platform.netHeader
            }

            // ---- 超时 ----
            install(HttpTimeout) {
                // The whole request may take 25s, connecting 15s, and a socket may sit idle for
                // 25s.
                requestTimeoutMillis = 25_000L
                connectTimeoutMillis = 15_000L
                socketTimeoutMillis = 25_000L
            }

            // ---- Bearer Auth ----
            install(Auth) {
                bearer {
                    // Attaches the token to every request up front instead of waiting for a 401
                    // challenge.
                    sendWithoutRequest { true }

                    loadTokens {
                        // With no access token stored this returns null and the request goes out
                        // without Authorization; the refresh-token slot is empty because
                        // refreshing is done through TokenManager.
                        TokenManager.currentAccess()?.let { BearerTokens(it, "") }
                    }

                    // WWW-Authenticate 精确匹配 error="expired_token" → 自动 refresh
                    refreshTokens {
                        val authHeader = response.headers[HttpHeaders.WWWAuthenticate]
                        val status = response.status
                        // Example: 401 with `Bearer error="expired_token"` leads to a refresh,
                        // while 401 with `error="invalid_token"` returns null, so no retry happens
                        // and the validator below handles the response.
                        val shouldRefresh = status == HttpStatusCode.Unauthorized &&
                            authHeader != null &&
                            authHeader.contains("Bearer", ignoreCase = true) &&
                            authHeader.contains("error=\"expired_token\"", ignoreCase = true)
                        if (!shouldRefresh) return@refreshTokens null

                        refreshMutex.withLock {
                            try {
                                val pair = when {
                                    // Refresh takes the cookie path only when the platform header
                                    // equals "web"; every other platform refreshes with the stored
                                    // token.
                                    getPlatform().netHeader == "web" -> TokenManager.refreshUsingCookie()
                                    else -> TokenManager.refreshUsingToken()
                                }
                                // A non-null pair becomes the new bearer tokens and the plugin
                                // retries the request with them; a null pair reports the invalid
                                // session and gives up the retry.
                                return@refreshTokens if (pair != null) {
                                    BearerTokens(pair.accessToken, "")
                                } else {
                                    handleInvalidSession()
                                    null
                                }
                            } catch (e: ApiException.SessionReplaced) {
                                // The event is emitted only when the exception carries a revision,
                                // but the request is aborted either way.
                                e.revision?.let {
                                    AppEventBus.emitSuspend(AppEventBus.Event.SessionReplaced(it))
                                }
                                throw FlowInterceptException("session_replaced")
                            } catch (e: ApiException.AccountUnavailable) {
                                // The exception's own message (or an empty string) becomes the
                                // toast text in place of the default.
                                handleInvalidSession(e.message.orEmpty())
                                throw FlowInterceptException("account_unavailable")
                            }
                        }
                    }
                }
            }

            // ---- 错误处理 ----
            install(HttpCallValidator) {
                validateResponse { response ->
                    val status = response.status
                    // Any status outside 200..299 that matches no branch below, such as 304, also
                    // falls through without throwing, because the inner when has no branch for
                    // values under 400.
                    if (status.value in 200..299) return@validateResponse

                    when (status) {
                        HttpStatusCode.Unauthorized -> {
                            val authHeader = response.headers[HttpHeaders.WWWAuthenticate].orEmpty()
                            val envelope = response.errorEnvelopeOrNull()
                            if (SessionReplacement.matches(status.value, envelope?.code, authHeader)) {
                                // The revision is looked up from the token this request actually
                                // sent, with its "Bearer " prefix removed.
                                val currentAccess = response.call.request.headers[HttpHeaders.Authorization]
                                    ?.removePrefix("Bearer ")
                                val revision = TokenManager.revisionForAccess(currentAccess)
                                if (revision != null) {
                                    AppEventBus.emitSuspend(AppEventBus.Event.SessionReplaced(revision))
                                }
                                throw FlowInterceptException("session_replaced")
                            }
                            // Reached when refreshTokens declined to refresh or the retried
                            // request also got 401; only invalid_token reports the session, and
                            // any other 401 becomes a plain Unauthorized.
                            if (authHeader.contains("Bearer", ignoreCase = true) &&
                                authHeader.contains("error=\"invalid_token\"", ignoreCase = true)
                            ) {
                                handleInvalidSession()
                                throw ApiException.UnauthorizedInvalidToken
                            }
                            throw ApiException.Unauthorized()
                        }
                        HttpStatusCode.Forbidden -> {
                            val envelope = response.errorEnvelopeOrNull()
                            // Version and IP-restriction checks get the envelope first; if neither
                            // ends the call, a Forbidden is thrown that prefers the toast text
                            // over the message.
                            ClientVersionRuntime.checkUnavailable(response.status.value, envelope)
                            IpAccessRestriction.check(
                                status = status.value,
                                code = envelope?.code,
                                toast = envelope?.toast,
                            )
                            throw ApiException.Forbidden(envelope?.toast ?: envelope?.message)
                        }
                        HttpStatusCode.NotFound -> throw ApiException.NotFound()
                        HttpStatusCode.BadRequest -> {
                            val envelope = response.errorEnvelopeOrNull()
                            throw ApiException.BadRequest(envelope?.toast ?: envelope?.message)
                        }
                        HttpStatusCode.Conflict -> throw ApiException.Conflict()
                        HttpStatusCode.TooManyRequests -> throw ApiException.TooManyRequests()
                        else -> {
                            when {
                                // Any 4xx not matched above becomes Client with its status, and
                                // 5xx responses carry the envelope's toast or message.
                                status.value in 400..499 -> throw ApiException.Client(status)
                                status.value >= 500 -> {
                                    val envelope = response.errorEnvelopeOrNull()
                                    throw ApiException.Server(status, envelope?.toast ?: envelope?.message)
                                }
                            }
                        }
                    }
                }

                // Exceptions raised during the call are passed through mapNetworkException,
                // reported under a key such as "GET /orders", and then the mapped exception is
                // thrown.
                handleResponseExceptionWithRequest { cause, request ->
                    val mapped = mapNetworkException(cause)
                    ClientDiagnostics.report("${request.method.value} ${request.url.encodedPath}", mapped)
                    throw mapped
                }
            }
        }
    }

    /**
     * The default message says the login session has expired and asks the user to sign in again.
     */
    private suspend fun handleInvalidSession(
        message: String = "登录状态已失效，请重新登录",
    ) {
        // Returns at once unless TokenManager agrees to mark this notification, so concurrent
        // failures do not repeat the toast and navigation; otherwise the toast is emitted before
        // the login navigation.
        if (!TokenManager.markInvalidSessionNotified()) return
        AppEventBus.emitSuspend(AppEventBus.Event.ShowToast(message))
        AppEventBus.emitSuspend(AppEventBus.Event.NavigateToLogin("invalidToken"))
    }
}
