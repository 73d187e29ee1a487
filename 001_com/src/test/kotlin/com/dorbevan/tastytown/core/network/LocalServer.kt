package com.dorbevan.tastytown.core.network

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

/**
 * Test stand-in for the game server: a JDK HttpServer on 127.0.0.1 (free port) that answers every
 * request with what the running test sets in [reply]. On first use it points the client at itself
 * through `tastyTown.apiBaseUrl` and moves `user.home` (token file, settings) to a temporary folder,
 * so a test class touches it before it builds any client.
 */
object LocalServer {
    class Reply(val status: Int, val body: String = "", val headers: Map<String, String> = emptyMap())
    class Seen(val method: String, val path: String, val authorization: String?, val body: String)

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

    fun envelope(code: String, toast: String? = null, data: String? = null, success: Boolean = code == "0") =
        """{"success":$success,"code":"$code"""" +
            (toast?.let { ""","toast":"$it"""" } ?: "") + (data?.let { ""","data":$it""" } ?: "") + "}"
}
