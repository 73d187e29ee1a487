/*
 * Adapts returnFriendRestaurantFromSwap on CupboardPickActions into a no-argument function value
 * for use as a callback.
 */
package com.dorbevan.tastytown.ui.cupboard

import com.dorbevan.tastytown.ui.cupboard.actions.CupboardPickActions

class ReturnFriendRestaurantFromSwapAction(private val actions: CupboardPickActions) : () -> Unit {
    override fun invoke() {
        actions.returnFriendRestaurantFromSwap()
    }
}
