/*
 * A reload callback that calls the same loadReservePage action that LoadReservePage calls.
 */
package com.dorbevan.tastytown.ui.market

import com.dorbevan.tastytown.ui.market.actions.ReserveActions

class ReloadReservePage(
    private val actions: ReserveActions
) : () -> Unit {
    override fun invoke() = actions.loadReservePage()
}
