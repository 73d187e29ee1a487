package com.dorbevan.tastytown.ui.friend.contract

/** 切磋动作按钮状态。 */
data class ChefBattleActionUi(
    val type: String = "DISABLED",
)
