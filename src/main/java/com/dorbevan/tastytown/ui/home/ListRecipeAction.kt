/*
 * Binds one list item to the actions so that a no-argument call lists that item's recipe; only
 * recipeId is read, at call time.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions
import com.dorbevan.tastytown.ui.home.contract.TodayMenuManageListItem

internal class ListRecipeAction(
    private val actions: TodayMenuManageActions,
    private val item: TodayMenuManageListItem
) : () -> Unit {
    override fun invoke() = actions.listRecipe(item.recipeId)
}
