package com.dorbevan.tastytown.core.network.http

import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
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
