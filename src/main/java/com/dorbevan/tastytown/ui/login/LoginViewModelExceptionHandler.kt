/*
 * Forwards any exception that a login view model coroutine fails with to client diagnostics,
 * tagged with a fixed source name.
 */
package com.dorbevan.tastytown.ui.login

import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class LoginViewModelExceptionHandler(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Reporting is the only action; nothing is rethrown or shown.
        ClientDiagnostics.report("LoginViewModel.coroutine", exception)
    }
}
