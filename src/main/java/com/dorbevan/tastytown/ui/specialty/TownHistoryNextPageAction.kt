/*
 * Exposes the town history's next-page request as a no-argument function object over the actions.
 */
package com.dorbevan.tastytown.ui.specialty

import com.dorbevan.tastytown.ui.specialty.actions.SpecialtyActions

internal class TownHistoryNextPageAction(
    private val actions: SpecialtyActions
) : () -> Unit {
    override fun invoke() {
        actions.townHistoryNextPage()
    }
}
