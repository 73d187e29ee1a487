/*
 * Zero-argument callback that forwards each call to actions.unequip() on the captured actions;
 * unlike EquipAction it carries no title.
 */
package com.dorbevan.tastytown.ui.title

import com.dorbevan.tastytown.ui.title.actions.RestaurantTitleActions

internal class UnequipReference(actions: RestaurantTitleActions) : Function0<Unit> {
    private val actions = actions
    override fun invoke() {
        actions.unequip()
    }
}
