/*
 * A one-argument callback that passes the chosen goods selection item, unchanged, to
 * useGoodsFromSelect on the given actions.
 */
package com.dorbevan.tastytown

import com.dorbevan.tastytown.ui.home.actions.GoodsActions
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectDialogItemUi

class UseGoodsFromSelectAction(private val actions: GoodsActions) : (GoodsSelectDialogItemUi) -> Unit {
    override fun invoke(p1: GoodsSelectDialogItemUi) = actions.useGoodsFromSelect(p1)
}
