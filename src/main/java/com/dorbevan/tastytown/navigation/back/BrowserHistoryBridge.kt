package com.dorbevan.tastytown.navigation.back

/**
 * Bridge for browser history (`popstate`) events. On this platform there is
 * no browser history, so no pop state is ever being handled.
 */
internal object BrowserHistoryBridge {
    /**
     * Returns true if a popstate is currently being handled; always false
     * on this platform.
     */
    @JvmStatic
    fun isHandlingPopState(): Boolean = false
}
