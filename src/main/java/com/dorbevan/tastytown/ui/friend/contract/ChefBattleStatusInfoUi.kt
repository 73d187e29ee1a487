package com.dorbevan.tastytown.ui.friend.contract

/** 切磋状态信息。 */
data class ChefBattleStatusInfoUi(
    val reason: String = "",
)
