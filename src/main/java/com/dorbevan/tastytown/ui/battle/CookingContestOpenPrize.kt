package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.CookingContestActions

/** Opens the prize dialog for the given label. */
internal class CookingContestOpenPrize(private val actions: CookingContestActions) : (String) -> Unit {
    /**
     * The label is forwarded unchanged; an empty label is not checked here.
     */
    override fun invoke(rankLabel: String) = actions.openPrizeDialog(rankLabel)
}
