/*
 * A no-argument function object where each call delegates to SystemGiftActions.open and keeps no
 * state.
 */
package com.dorbevan.tastytown.ui.cleanhome

import com.dorbevan.tastytown.ui.systemgift.actions.SystemGiftActions

class CleanHomeOpenSystemGift(
    private val actions: SystemGiftActions,
) : () -> Unit {
    override fun invoke() {
        actions.open()
    }
}
