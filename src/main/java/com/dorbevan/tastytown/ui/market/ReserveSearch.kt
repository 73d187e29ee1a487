/*
 * A callback that passes a search string unchanged to reserveSearch on the actions object when
 * invoked.
 */
package com.dorbevan.tastytown.ui.market

import com.dorbevan.tastytown.ui.market.actions.ReserveActions

class ReserveSearch(
    private val actions: ReserveActions
) : (String) -> Unit {
    override fun invoke(input: String) = actions.reserveSearch(input)
}
