/*
 * Binds one list item so that a no-argument call passes the whole item, not just its recipeId, to
 * selectReplaceCandidate.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions
import com.dorbevan.tastytown.ui.home.contract.TodayMenuManageListItem

internal class SelectReplaceCandidateAction(
    private val actions: TodayMenuManageActions,
    private val item: TodayMenuManageListItem
) : () -> Unit {
    override fun invoke() = actions.selectReplaceCandidate(item)
}
