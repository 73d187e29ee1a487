package com.dorbevan.tastytown.ui.cupboard.contract

/**
 * 厨柜页食材条目模型。
 */
data class CupboardItem(
    val id: String,
    val name: String,
    val count: Int,
    val tab: CupboardTab,
    val lockType: Int,
    val composeType: Int,
    val decomposeType: Int,
    val itemType: String,
    val userGoodsId: Long?,
    val recycleCoin: Long,
    val recycleTipMessage: String,
    val iconUrl: String,
    val iconCode: String
)
