/*
 * Turns a champion row click into navigation to that row's `NeighborDetail` screen, passing false
 * as the second argument.
 */
package com.dorbevan.tastytown.ui.ingredientbattle

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.ingredientbattle.actions.IngredientBattleActions
import com.dorbevan.tastytown.ui.ingredientbattle.contract.SeasonChampionRowUi

internal class RankingTabOpenChampionProfile(
    private val actions: IngredientBattleActions,
) : (SeasonChampionRowUi) -> Unit {
    override fun invoke(row: SeasonChampionRowUi) {
        // A row whose `restId` is zero or negative is ignored, so no navigation happens.
        if (row.restId > 0L) {
            actions.navigateTo(Screen.NeighborDetail(row.restId, false))
        }
    }
}
