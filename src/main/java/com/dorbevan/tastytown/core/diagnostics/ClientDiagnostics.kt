/*
 * Prints a one-line summary and a sanitized stack trace to standard output, skipping cancellation
 * and the listed ApiException kinds. Any other ApiException is flagged on its first report, so
 * passing the same instance again prints nothing. Server and client errors add their status value
 * to the summary.
 */
package com.dorbevan.tastytown.core.diagnostics

import com.dorbevan.tastytown.core.network.error.ApiException
import java.util.concurrent.CancellationException

object ClientDiagnostics {
    fun report(context: String, error: Throwable) {
        if (error is CancellationException) return
        if (error is ApiException) {
            when (error) {
                is ApiException.UnauthorizedInvalidToken,
                is ApiException.Unauthorized,
                is ApiException.AccountUnavailable,
                is ApiException.SessionReplaced,
                is ApiException.IpRestricted,
                is ApiException.WeatherChanged,
                    -> return
                else -> {
                    if (error.diagnosticReported) return
                    error.diagnosticReported = true
                }
            }
        }
        val status = when (error) {
            is ApiException.Server -> " status=${error.status.value}"
            is ApiException.Client -> " status=${error.status.value}"
            else -> ""
        }
        println("[ClientDiagnostics] $context$status ${error::class.simpleName}")
        // The trace passes through the sanitizer first, so credentials, URL queries and JSON
        // previews are masked before printing.
        sanitizeDiagnostic(error.stackTraceToString()).lineSequence().forEach { println(it) }
    }
}
