/*
 * Serves as the result of a DisposableEffect; when Compose disposes the effect, it calls
 * actions.onLeave().
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.friend.actions.FriendCupboardActions

private class FriendCupboardDisposable(private val actions: FriendCupboardActions) : DisposableEffectResult {
    override fun dispose() = actions.onLeave()
}
