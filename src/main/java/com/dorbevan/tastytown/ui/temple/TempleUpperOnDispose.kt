/*
 * Serves as the cleanup result of a Compose `DisposableEffect`, calling `onLeave` when Compose
 * disposes that effect.
 */
package com.dorbevan.tastytown.ui.temple

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.temple.actions.TempleUpperActions

class TempleUpperOnDispose(private val actions: TempleUpperActions) : DisposableEffectResult {
    override fun dispose() = actions.onLeave()
}
