/*
 * Turns a tapped history record's id and restaurant flag into a navigation call on the actions.
 */
package com.dorbevan.tastytown.ui.specialty

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.specialty.actions.SpecialtyActions

internal class OpenTownHistoryHolderAction(
    private val actions: SpecialtyActions
) : (Long, Boolean) -> Unit {
    override fun invoke(id: Long, isRestaurant: Boolean) {
        // The restaurant flag takes priority over the id; a non-restaurant id of zero or less
        // navigates nowhere, so (0, false) does nothing.
        when {
            isRestaurant -> actions.navigateTo(Screen.RestaurantCard)
            id > 0L -> actions.navigateTo(Screen.NeighborDetail(id))
        }
    }
}
