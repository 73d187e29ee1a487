/*
 * Binds one in-progress reservation to a callback-taking function, so callers supply only the
 * result callback, which goes to loadAccelerateInfo.
 */
package com.dorbevan.tastytown.ui.market

import com.dorbevan.tastytown.ui.market.actions.ReserveActions
import com.dorbevan.tastytown.ui.market.contract.ReserveInProgress

class AccelerateInfoLoader(
    private val actions: ReserveActions,
    private val ip: ReserveInProgress
) : (Function4<Int, Long, Long, String, Unit>) -> Unit {
    /**
     * ip.id is read again on every call, not stored when constructed.
     */
    override fun invoke(onResult: Function4<Int, Long, Long, String, Unit>) =
        actions.loadAccelerateInfo(ip.id, onResult)
}
