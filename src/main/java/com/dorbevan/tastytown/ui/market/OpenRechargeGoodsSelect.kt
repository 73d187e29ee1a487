/*
 * A no-argument callback that asks the actions object to open the recharge goods selection.
 */
package com.dorbevan.tastytown.ui.market

import com.dorbevan.tastytown.ui.market.actions.ReserveActions

class OpenRechargeGoodsSelect(
    private val actions: ReserveActions
) : () -> Unit {
    override fun invoke() = actions.openRechargeGoodsSelect()
}
