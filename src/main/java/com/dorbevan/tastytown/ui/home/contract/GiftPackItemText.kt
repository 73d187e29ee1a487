package com.dorbevan.tastytown.ui.home.contract

/**
 * Gift Pack 物品文本
 */
data class GiftPackItemText(
    val name: String,
    val count: Int,
    val countText: String
)
