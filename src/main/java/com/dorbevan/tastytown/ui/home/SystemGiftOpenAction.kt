/*
 * No-argument function object that calls open on the held SystemGiftActions each time it runs.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.systemgift.actions.SystemGiftActions

internal class SystemGiftOpenAction(
    private val actions: SystemGiftActions,
) : () -> Unit {
    override fun invoke() {
        actions.open()
    }
}
