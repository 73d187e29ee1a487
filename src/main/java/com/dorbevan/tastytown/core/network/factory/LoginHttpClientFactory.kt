/*
 * Builds a Ktor CIO client for login and registration calls. It sends and reads JSON, points every
 * request at the API base URL, and adds platform headers with proof turned off. Because
 * expectSuccess is false, the call validator is the only place where HTTP status codes become
 * ApiException throws. Any exception raised while handling a response is passed through
 * mapNetworkException, reported to ClientDiagnostics under the request's method and path, and then
 * rethrown.
 */
package com.dorbevan.tastytown.core.network.factory

import com.dorbevan.tastytown.core.app.AppVersion
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.IpAccessRestriction
import com.dorbevan.tastytown.core.network.error.SessionReplacement
import com.dorbevan.tastytown.core.network.error.mapNetworkException
import com.dorbevan.tastytown.core.network.http.errorEnvelopeOrNull
import com.dorbevan.tastytown.core.network.security.SecurityHeadersPlugin
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.EndpointPaths
import com.dorbevan.tastytown.platform
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpCallValidator
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * 登录 / 注册专用 HttpClient —— 不带 TokenAuth / 不解密 / 无 refresh。
 */
public object LoginHttpClientFactory {
    @JvmStatic
    public fun create(): HttpClient {
        // Reads the top-level platform once, so all the builder blocks below use the same value.
        val platform = platform

        return HttpClient(CIO) {
            // Ktor's built-in non-2xx exceptions are off. A status the validator does not match,
            // such as 404 or a 401 outside the refresh path, reaches the caller as a normal
            // response.
            expectSuccess = false

            // 没 TokenAuth、没解密 —— 只用 JSON 序列化
            install(ContentNegotiation) {
                json(
                    Json {
                        // Unknown keys are skipped instead of failing decoding. With explicitNulls
                        // off, null fields are left out when encoding, and missing nullable fields
                        // decode as null. encodeDefaults writes fields that still hold their
                        // default values.
                        ignoreUnknownKeys = true
                        explicitNulls = false
                        encodeDefaults = true
                    },
                )
            }

            // Only non-web platforms get the custom agent string built from netHeader.
            if (!platform.isWeb) {
                install(UserAgent) {
                    agent = AppVersion.userAgent(platform.netHeader)
                }
            }

            install(DefaultRequest) {
                url {
                    protocol = EndpointPaths.baseProtocol
                    host = EndpointPaths.host("api.service.example")
                    // The port is set only when BASE_PORT is non-null. Otherwise the protocol's
                    // default port applies.
                    EndpointPaths.BASE_PORT?.let { port = it }
                }
                header(HttpHeaders.ContentType, ContentType.Application.Json)
                header(HttpHeaders.Accept, ContentType.Application.Json)
            }

            // 签名头：登录路径不启用 proof，只补 x-client-platform
            install(SecurityHeadersPlugin) {
                proofEnabled = false
                xClientPlatform = platform.netHeader
            }

            // connect 15s，request/socket 都是 25s
            install(HttpTimeout) {
                requestTimeoutMillis = 25_000
                connectTimeoutMillis = 15_000
                socketTimeoutMillis = 25_000
            }

            // 这条 client 没有解密插件，要靠 [errorEnvelopeOrNull] 自己 decode 错误体
            install(HttpCallValidator) {
                validateResponse { response ->
                    val isAuthPath = response.call.request.url.encodedPath == "/api/v1/auth/refresh"
                    if (isAuthPath && response.status == HttpStatusCode.Unauthorized) {
                        val envelope = response.errorEnvelopeOrNull()
                        // The "200007" code is checked first, so it gives AccountUnavailable even
                        // when the SessionReplacement check would also match.
                        if (envelope?.code == "200007") throw ApiException.AccountUnavailable
                        if (
                            SessionReplacement.matches(
                                status = response.status.value,
                                code = envelope?.code,
                                challenge = response.headers["WWW-Authenticate"],
                            )
                        ) {
                            throw ApiException.SessionReplaced()
                        }
                        // Any other 401 on the refresh path, including one whose body is not an
                        // envelope, ends as Unauthorized.
                        throw ApiException.Unauthorized()
                    }
                    if (response.status == HttpStatusCode.Forbidden) {
                        val envelope = response.errorEnvelopeOrNull()
                        // The version and IP checks see the envelope before the generic throw. If
                        // both return, Forbidden is thrown.
                        ClientVersionRuntime.checkUnavailable(response.status.value, envelope)
                        IpAccessRestriction.check(response.status.value, envelope?.code, envelope?.toast)
                        // The toast text is preferred over message. Both are null if the body does
                        // not decode as an envelope.
                        throw ApiException.Forbidden(envelope?.toast ?: envelope?.message)
                    }
                    if (response.status == HttpStatusCode.BadRequest) {
                        val envelope = response.errorEnvelopeOrNull()
                        throw ApiException.BadRequest(envelope?.toast ?: envelope?.message)
                    }
                    // Every status from 500 upward is thrown as Server, with its status code kept.
                    if (response.status.value >= 500) {
                        val envelope = response.errorEnvelopeOrNull()
                        throw ApiException.Server(response.status, envelope?.toast ?: envelope?.message)
                    }
                }
                // Exceptions thrown by validateResponse also pass through here. For example, a 400
                // on a GET request is mapped, reported with a tag like "GET /path", and then
                // thrown in its mapped form.
                handleResponseExceptionWithRequest { cause, request ->
                    val mapped = mapNetworkException(cause)
                    ClientDiagnostics.report("${request.method.value} ${request.url.encodedPath}", mapped)
                    throw mapped
                }
            }
        }
    }
}
