/*
 * A callback that passes each search-text string unchanged to onReserveSearchInput on the actions
 * object.
 */
package com.dorbevan.tastytown.ui.market

import com.dorbevan.tastytown.ui.market.actions.ReserveActions

class OnReserveSearchInput(
    private val actions: ReserveActions
) : (String) -> Unit {
    override fun invoke(input: String) = actions.onReserveSearchInput(input)
}
