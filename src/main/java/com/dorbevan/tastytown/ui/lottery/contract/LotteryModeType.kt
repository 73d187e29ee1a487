/*
 * Names the lottery modes, with ingredient tickets as the only one.
 */
package com.dorbevan.tastytown.ui.lottery.contract

enum class LotteryModeType {
    IngredientLotteryTicket,
}
