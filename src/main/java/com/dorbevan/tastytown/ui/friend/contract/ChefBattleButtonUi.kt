package com.dorbevan.tastytown.ui.friend.contract

/** 切磋按钮状态。 */
data class ChefBattleButtonUi(
    val enabled: Boolean = false,
    val text: String = "不可切磋",
)
