/*
 * Calls FriendActions.leaveFriendNotifications when Compose disposes the effect, that is, when its
 * DisposableEffect leaves composition or its keys change.
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.friend.actions.FriendActions

class LeaveNotificationsEffect(
    private val actions: FriendActions,
) : DisposableEffectResult {
    override fun dispose() {
        actions.leaveFriendNotifications()
    }
}
