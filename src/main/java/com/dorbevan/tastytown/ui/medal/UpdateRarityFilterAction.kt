/*
 * Forwards a nullable rarity string, null included, unchanged to actions.updateRarityFilter on
 * each call.
 */
package com.dorbevan.tastytown.ui.medal

import com.dorbevan.tastytown.ui.medal.actions.MedalActions

internal class UpdateRarityFilterAction(
    private val actions: MedalActions,
) : (String?) -> Unit {
    override fun invoke(rarity: String?) {
        actions.updateRarityFilter(rarity)
    }
}
