package com.dorbevan.tastytown.navigation.back

import androidx.compose.runtime.mutableStateListOf

/**
 * Registry of back handlers; the most recently registered handler comes first.
 */
internal object BackDispatcher {
    private val handlers = mutableStateListOf<() -> Boolean>()

    /**
     * Registers [handler] ahead of all earlier ones and returns a function
     * that unregisters it again.
     */
    @JvmStatic
    fun register(handler: () -> Boolean): () -> Unit {
        // Index 0 keeps the newest handler first in the list.
        handlers.add(0, handler)
        // Removes the first equal entry; calling it again after removal changes nothing.
        return { handlers.remove(handler) }
    }
}
