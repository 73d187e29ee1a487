/*
 * Exposes closing the goods dialog as a no-argument callback object.
 */
package com.dorbevan.tastytown

import com.dorbevan.tastytown.ui.home.actions.GoodsActions

class CloseGoodsDialogAction(private val actions: GoodsActions) : () -> Unit {
    override fun invoke() = actions.closeGoodsDialog()
}
