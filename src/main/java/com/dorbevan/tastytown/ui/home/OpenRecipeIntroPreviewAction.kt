/*
 * Forwards exactly as OpenRecipeIntroAction does: a call opens the intro for the bound item's
 * recipeId, with no further argument passed.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions
import com.dorbevan.tastytown.ui.home.contract.TodayMenuManageListItem

internal class OpenRecipeIntroPreviewAction(
    private val actions: TodayMenuManageActions,
    private val item: TodayMenuManageListItem
) : () -> Unit {
    override fun invoke() = actions.openRecipeIntro(item.recipeId)
}
