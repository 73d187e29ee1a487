/*
 * Exposes the town history's previous-page request as a no-argument function object over the
 * actions.
 */
package com.dorbevan.tastytown.ui.specialty

import com.dorbevan.tastytown.ui.specialty.actions.SpecialtyActions

internal class TownHistoryPrevPageAction(
    private val actions: SpecialtyActions
) : () -> Unit {
    override fun invoke() {
        actions.townHistoryPrevPage()
    }
}
