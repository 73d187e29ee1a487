/*
 * Process-wide gate that asks the bound observer whether the client version is blocked, and if so
 * refuses API requests and game sessions. It also forwards request lifecycle and feedback events
 * to the observer. The observer is held atomically. With none bound, nothing is blocked and every
 * notification is dropped.
 */
package com.dorbevan.tastytown.core.version

import com.dorbevan.tastytown.core.network.error.ClientVersionUnavailable
import com.dorbevan.tastytown.data.network.model.common.Envelope
import kotlinx.atomicfu.atomic

internal object ClientVersionRuntime {
    private val observer = atomic<ClientVersionObserver?>(null)

    fun bind(value: ClientVersionObserver) {
        observer.value = value
    }

    fun unbind(value: ClientVersionObserver) {
        // This clears only while the given observer is still the bound one, so a late unbind
        // cannot remove a newer binding.
        observer.compareAndSet(value, null)
    }

    fun isBlocked(): Boolean = observer.value?.isBlocked() == true

    fun requireRequestAllowed(method: String, path: String) {
        if (!isBlocked()) return
        // Paths outside /api/v1/ pass even while blocked.
        val isBaseRequest = path.startsWith("/api/v1/")
        // While blocked, only preflight requests and the version check itself may reach the API.
        if (
            isBaseRequest &&
            method != "OPTIONS" &&
            !(method == "GET" && path == "/api/v1/client-version/check")
        ) {
            throw ClientVersionUnavailable()
        }
    }

    fun requireGameSessionAllowed() {
        if (isBlocked()) throw ClientVersionUnavailable()
    }

    @Suppress("ThrowsCount")
    fun checkUnavailable(status: Int, envelope: Envelope<*>?) {
        // The server answers 403 with code "200013" when this client version is no longer accepted.
        if (status == 403 && envelope?.code == "200013") rejectUnavailable()
    }

    /**
     * Notifies the observer first and then always throws, so callers never return from this.
     */
    fun rejectUnavailable(): Nothing {
        observer.value?.onUnavailable()
        throw ClientVersionUnavailable()
    }

    fun requestStarted() {
        observer.value?.onRequestStarted()
    }

    fun requestFinished() {
        observer.value?.onRequestFinished()
    }

    fun feedback(durationMillis: Long) {
        observer.value?.onFeedback(durationMillis)
    }
}
