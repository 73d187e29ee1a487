/*
 * Binds a list item so that a call asks updateRecipeLock to flip that recipe's lock.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions
import com.dorbevan.tastytown.ui.home.contract.TodayMenuManageListItem

internal class ToggleRecipeLockAction(
    private val actions: TodayMenuManageActions,
    private val item: TodayMenuManageListItem
) : () -> Unit {
    /**
     * Sends the negation of the bound item's locked flag, so true gives false; the item is fixed,
     * so repeated calls send the same value.
     */
    override fun invoke() = actions.updateRecipeLock(item.recipeId, !item.locked)
}
