/*
 * Suspend function that waits for the wrapped deferred to complete, discarding its value.
 */
package com.dorbevan.tastytown

import kotlinx.coroutines.CompletableDeferred

private class DeferredAwaiter(
    private val deferred: CompletableDeferred<*>
) : suspend () -> Unit {
    override suspend fun invoke() {
        deferred.await()
    }
}
