package com.dorbevan.tastytown.core.network.http

import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import java.util.concurrent.CancellationException

/**
 * Reads the response body as an error envelope. Any failure other than
 * cancellation (including an empty body) is reported to ClientDiagnostics
 * and yields null; cancellation is rethrown.
 */
suspend fun HttpResponse.errorEnvelopeOrNull(): Envelope<Unit>? {
    // Built before reading so each report names method, path and status.
    val operationContext = "${call.request.method.value} ${call.request.url.encodedPath} " +
        "error envelope status=${status.value}"
    return try {
        body<Envelope<Unit>>()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        ClientDiagnostics.report(operationContext, e)
        null
    }
}

/**
 * Uncached GET of an envelope. The email context is captured before the request, and the envelope
 * goes through [BizCodeDispatch] before the caller gets it, whatever its code.
 */
suspend inline fun <reified T> HttpClient.getEnvelope(
    urlString: String,
    block: HttpRequestBuilder.() -> Unit = {},
): Envelope<T> {
    val emailContext = EmailRequirementContext.capture()
    val env = get(urlString) {
        header("Cache-Control", "no-cache, no-store, max-age=0")
        header("Pragma", "no-cache")
        block()
    }.body<Envelope<T>>()
    BizCodeDispatch.dispatch(env, emailContext)
    return env
}

/** POST counterpart of [getEnvelope], without cache headers; the caller's block sets the body. */
suspend inline fun <reified T> HttpClient.postEnvelope(
    urlString: String,
    block: HttpRequestBuilder.() -> Unit = {},
): Envelope<T> {
    val emailContext = EmailRequirementContext.capture()
    val env = post(urlString, block).body<Envelope<T>>()
    BizCodeDispatch.dispatch(env, emailContext)
    return env
}
