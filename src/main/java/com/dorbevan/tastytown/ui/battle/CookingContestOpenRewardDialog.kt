package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.CookingContestActions

/** Opens the reward dialog for the given id. */
internal class CookingContestOpenRewardDialog(private val actions: CookingContestActions) : (Long) -> Unit {
    /**
     * The id is passed unchanged; unlike record detail, non-positive ids are not screened.
     */
    override fun invoke(id: Long) = actions.openRewardDialog(id)
}
