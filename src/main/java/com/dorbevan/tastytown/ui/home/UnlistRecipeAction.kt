/*
 * Binds one list item so that a no-argument call asks the actions to unlist that item's recipe by
 * its recipeId.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions
import com.dorbevan.tastytown.ui.home.contract.TodayMenuManageListItem

internal class UnlistRecipeAction(
    private val actions: TodayMenuManageActions,
    private val item: TodayMenuManageListItem
) : () -> Unit {
    override fun invoke() = actions.unlistRecipe(item.recipeId)
}
