/*
 * Compose calls dispose when the owning DisposableEffect leaves composition or restarts on changed
 * keys, and this forwards that to onLeave.
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.runtime.DisposableEffectResult
import com.dorbevan.tastytown.ui.friend.actions.FriendActions

class LeaveFriendRestaurantEffect(
    private val actions: FriendActions,
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
