/*
 * A callback that closes the goods dialog, behaving exactly like CloseGoodsDialogAction.
 */
package com.dorbevan.tastytown

import com.dorbevan.tastytown.ui.home.actions.GoodsActions

class CloseGoodsDialogAlternateAction(private val actions: GoodsActions) : () -> Unit {
    override fun invoke() = actions.closeGoodsDialog()
}
