/*
 * Callback contract that ClientVersionRuntime uses for blocking state, unavailability, request
 * lifecycle and feedback timing.
 */
package com.dorbevan.tastytown.core.version

internal interface ClientVersionObserver {
    fun isBlocked(): Boolean
    fun onUnavailable()
    fun onRequestStarted()
    fun onRequestFinished()
    fun onFeedback(durationMillis: Long)
}
