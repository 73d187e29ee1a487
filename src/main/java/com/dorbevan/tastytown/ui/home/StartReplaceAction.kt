/*
 * Binds one list item so that calling it begins a replace by passing the whole item to
 * startReplace.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions
import com.dorbevan.tastytown.ui.home.contract.TodayMenuManageListItem

internal class StartReplaceAction(
    private val actions: TodayMenuManageActions,
    private val item: TodayMenuManageListItem
) : () -> Unit {
    override fun invoke() = actions.startReplace(item)
}
