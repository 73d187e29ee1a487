/*
 * Runs FriendDetailActions.onLeave when Compose disposes the enclosing DisposableEffect, which
 * happens when it leaves composition or its keys change.
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.runtime.DisposableEffectResult
import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions

class DisposeFriendDetailEffect(
    private val actions: FriendDetailActions
) : DisposableEffectResult {
    override fun dispose() = actions.onLeave()
}
