package com.dorbevan.tastytown.ui.cupboard.contract

/**
 * 食物合成前的二次确认对话框状态。
 */
data class ComposeConfirmDialogState(
    val foodCode: String,
    val foodName: String,
    val foodLevel: Int
)
