/*
 * Exposes closing the goods selection as a no-argument callback object.
 */
package com.dorbevan.tastytown

import com.dorbevan.tastytown.ui.home.actions.GoodsActions

class CloseGoodsSelectAction(private val actions: GoodsActions) : () -> Unit {
    override fun invoke() = actions.closeGoodsSelect()
}
