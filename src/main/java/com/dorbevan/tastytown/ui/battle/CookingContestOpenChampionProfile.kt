package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.ui.battle.actions.CookingContestActions

/** Opens a champion profile with display label. */
internal class CookingContestOpenChampionProfile(private val actions: CookingContestActions) : (Long, String) -> Unit {
    /**
     * The uid and label are passed through as given, with no validation.
     */
    override fun invoke(uid: Long, label: String) =
        actions.openChampionProfile(uid, label)
}
