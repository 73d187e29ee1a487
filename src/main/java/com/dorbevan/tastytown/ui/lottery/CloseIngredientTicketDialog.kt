/*
 * A no-argument function object that closes the ingredient lottery ticket dialog through
 * LotteryActions.
 */
package com.dorbevan.tastytown.ui.lottery

import com.dorbevan.tastytown.ui.lottery.actions.LotteryActions

class CloseIngredientTicketDialog(
    private val actions: LotteryActions,
) : () -> Unit {
    override fun invoke() {
        actions.closeIngredientLotteryTicketDialog()
    }
}
