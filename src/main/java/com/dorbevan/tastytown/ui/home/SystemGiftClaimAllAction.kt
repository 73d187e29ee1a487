/*
 * No-argument function object that calls claimAll on the held SystemGiftActions each time it runs.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.systemgift.actions.SystemGiftActions

internal class SystemGiftClaimAllAction(
    private val actions: SystemGiftActions,
) : () -> Unit {
    override fun invoke() {
        actions.claimAll()
    }
}
