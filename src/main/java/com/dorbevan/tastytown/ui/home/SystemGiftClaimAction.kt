/*
 * Callback typed (Long) -> Unit that passes the received id unchanged to claim on
 * SystemGiftActions.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.systemgift.actions.SystemGiftActions

internal class SystemGiftClaimAction(
    private val actions: SystemGiftActions,
) : (Long) -> Unit {
    override fun invoke(id: Long) {
        actions.claim(id)
    }
}
