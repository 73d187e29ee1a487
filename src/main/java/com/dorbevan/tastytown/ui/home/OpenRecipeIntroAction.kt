/*
 * Binds one list item to the actions so that calling it opens the intro for the item's recipeId,
 * read when invoked.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions
import com.dorbevan.tastytown.ui.home.contract.TodayMenuManageListItem

internal class OpenRecipeIntroAction(
    private val actions: TodayMenuManageActions,
    private val item: TodayMenuManageListItem
) : () -> Unit {
    override fun invoke() = actions.openRecipeIntro(item.recipeId)
}
