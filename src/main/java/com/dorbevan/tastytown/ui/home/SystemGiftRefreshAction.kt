/*
 * No-argument function object that calls refresh on the held SystemGiftActions each time it runs.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.systemgift.actions.SystemGiftActions

internal class SystemGiftRefreshAction(
    private val actions: SystemGiftActions,
) : () -> Unit {
    override fun invoke() {
        actions.refresh()
    }
}
