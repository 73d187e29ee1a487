package com.dorbevan.tastytown.ui.friend.contract

/** 切磋发帖 */
data class ChefBattleChallengePostUi(
    val goodsCode  : String = "",
    val goodsName  : String = "切磋帖",
    val iconUrl    : String = "",
    val ownedCount : Long   = 0,
    val consumeCount: Long  = 1,
    val mainText   : String = "",
    val subText    : String = "",
)
