/*
 * Binds one in-progress reservation's id so callers pass only mode, count and cost.
 */
package com.dorbevan.tastytown.ui.market

import com.dorbevan.tastytown.ui.market.actions.ReserveActions
import com.dorbevan.tastytown.ui.market.contract.ReserveInProgress

class AccelerateReservation(
    private val actions: ReserveActions,
    private val ip: ReserveInProgress
) : (Int, Int, Long) -> Unit {
    /**
     * All three arguments go unchanged to accelerateReservation, after the id.
     */
    override fun invoke(
        mode: Int,
        count: Int,
        cost: Long,
    ) = actions.accelerateReservation(ip.id, mode, count, cost)
}
