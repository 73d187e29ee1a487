/*
 * A callback that calls loadReservePage on the actions object each time it is invoked.
 */
package com.dorbevan.tastytown.ui.market

import com.dorbevan.tastytown.ui.market.actions.ReserveActions

class LoadReservePage(
    private val actions: ReserveActions
) : () -> Unit {
    override fun invoke() = actions.loadReservePage()
}
