package com.dorbevan.tastytown.ui.friend.contract

/** 切磋帖确认弹窗状态 */
data class ChefBattleChallengePostDialogState(
    val opponentRestId         : Long                   = 0L,
    val opponentName           : String                 = "好友餐厅",
    val opponentNameFallback   : String                 = "切磋对手",
    val challengePost          : ChefBattleChallengePostUi = ChefBattleChallengePostUi(),
    val submitting             : Boolean                = false,
)
