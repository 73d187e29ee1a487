package com.dorbevan.tastytown.ui.cupboard.contract

/**
 * 厨柜页道具详情。
 */
data class CupboardItemDetail(
    val code: String,
    val itemType: String,
    val name: String,
    val imageUrl: String?,
    val description: String,
    val lockType: Int,
    val composeType: Int,
    val count: Int,
    val streetUsed: Int?,
    val composeAllConsumeCount: Int?,
    val composeAllResultCount: Int?,
    val composeAllEnergyCost: Int?
)
