/*
 * A no-argument function object where each call forwards to HomeActions.openFriendNotifications
 * and keeps no state.
 */
package com.dorbevan.tastytown.ui.cleanhome

import com.dorbevan.tastytown.ui.home.actions.HomeActions

class CleanHomeOpenFriendNotifications(
    private val actions: HomeActions,
) : () -> Unit {
    override fun invoke() {
        actions.openFriendNotifications()
    }
}
