package com.dorbevan.tastytown.ui.lottery.state

import com.dorbevan.tastytown.ui.lottery.contract.LotteryModeCard
import com.dorbevan.tastytown.ui.lottery.contract.LotteryModeType

/**
 * Fixed card for the ingredient ticket mode, marked enabled.
 */
val ingredientLotteryMode =
    LotteryModeCard(
        type = LotteryModeType.IngredientLotteryTicket,
        title = "食材抽奖券抽奖",
        subtitle = "消耗抽奖券获取食材",
        tag = "推荐",
        enabled = true,
    )
