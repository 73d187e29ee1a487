/*
 * Wraps the contest actions as a (Long) -> Unit callback that forwards each entry id to
 * claimRoundReward.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.CookingContestActions

/** Claims a round reward. */
internal class CookingContestClaimRoundReward(private val actions: CookingContestActions) : (Long) -> Unit {
    override fun invoke(entryId: Long) = actions.claimRoundReward(entryId)
}
