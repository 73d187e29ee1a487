/*
 * Click callback that navigates to a restaurant's detail screen when given an id.
 */
package com.dorbevan.tastytown.ui.rank

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.rank.actions.RankActions

internal class RankRestaurantClickAction(
    private val actions: RankActions
) : (Long) -> Unit {
    override fun invoke(restId: Long) {
        // Ids of zero or below are ignored, so nothing navigates.
        if (restId > 0L) actions.navigateTo(Screen.NeighborDetail(restId))
    }
}
