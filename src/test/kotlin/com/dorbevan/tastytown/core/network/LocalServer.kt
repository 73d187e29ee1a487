package com.dorbevan.tastytown.core.network

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.AuthRepository
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.net.InetSocketAddress

/**
 * Test stand-in for the game server: a JDK HttpServer on 127.0.0.1 (free port) that answers every
 * request with what the running test sets in [reply]. On first use it points the client at itself
 * through `tastyTown.apiBaseUrl` and moves `user.home` (token file, settings) to a temporary folder,
 * so a test class touches it before it builds any client. [standIn] passes requests on to the
 * stand-in game server of `stubs/`.
 */
object LocalServer {
    class Reply(val status: Int, val body: String = "", val headers: Map<String, String> = emptyMap())
    class Seen(
        val method: String, val path: String, val authorization: String?, val body: String,
        val query: String? = null, val headers: Map<String, List<String>> = emptyMap(),
    )

    @Volatile
    var reply: (Seen) -> Reply = { Reply(404) }
    val seen = java.util.concurrent.CopyOnWriteArrayList<Seen>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val request = Seen(
                exchange.requestMethod,
                exchange.requestURI.path,
                exchange.requestHeaders.getFirst("Authorization"),
                exchange.requestBody.readBytes().decodeToString(),
                exchange.requestURI.rawQuery,
                exchange.requestHeaders,
            )
            seen += request
            val answer = reply(request)
            answer.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
            exchange.responseHeaders.add("Content-Type", "application/json")
            val bytes = answer.body.encodeToByteArray()
            exchange.sendResponseHeaders(answer.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    init {
        System.setProperty("user.home", java.nio.file.Files.createTempDirectory("tastytown-test").toString())
        System.setProperty("tastyTown.apiBaseUrl", "http://127.0.0.1:${server.address.port}")
    }

    /** Points [reply] at the stand-in game server and signs a new guest up there. */
    fun standInGuest() {
        reply = standIn
        runBlocking { kotlin.test.assertIs<ApiResult.Ok<*>>(AuthRepository.registerGuest()) }
    }

    /** Waits, up to ten seconds, until [check] holds. */
    suspend fun until(check: () -> Boolean) = withTimeout(10_000) { while (!check()) delay(10) }

    /** A [reply] that passes each request on to the stand-in game server (started on first use). */
    val standIn: (Seen) -> Reply by lazy {
        com.dorbevan.tastytown.standin.StandInServer.start(0)
        val http = java.net.http.HttpClient.newHttpClient()
        val skipped = setOf("connection", "content-length", "expect", "host", "upgrade");
        { seen: Seen ->
            val uri = java.net.URI(com.dorbevan.tastytown.standin.StandInServer.baseUrl + seen.path + (seen.query?.let { "?$it" } ?: ""))
            val body = if (seen.body.isEmpty()) java.net.http.HttpRequest.BodyPublishers.noBody()
            else java.net.http.HttpRequest.BodyPublishers.ofString(seen.body)
            val request = java.net.http.HttpRequest.newBuilder(uri).method(seen.method, body)
            seen.headers.forEach { (name, values) -> if (name.lowercase() !in skipped) values.forEach { request.header(name, it) } }
            val response = http.send(request.build(), java.net.http.HttpResponse.BodyHandlers.ofString())
            Reply(response.statusCode(), response.body(), response.headers().map()
                .filterKeys { it.lowercase() in setOf("set-cookie", "www-authenticate") }.mapValues { it.value.first() })
        }
    }

    fun envelope(code: String, toast: String? = null, data: String? = null, success: Boolean = code == "0") =
        """{"success":$success,"code":"$code"""" +
            (toast?.let { ""","toast":"$it"""" } ?: "") + (data?.let { ""","data":$it""" } ?: "") + "}"
}
