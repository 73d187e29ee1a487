/*
 * A no-argument callback that asks the actions object to claim the bound reservation, by its id.
 */
package com.dorbevan.tastytown.ui.market

import com.dorbevan.tastytown.ui.market.actions.ReserveActions
import com.dorbevan.tastytown.ui.market.contract.ReserveClaimable

class ClaimReservation(
    private val actions: ReserveActions,
    private val ready: ReserveClaimable
) : () -> Unit {
    override fun invoke() = actions.claimReservation(ready.id)
}
