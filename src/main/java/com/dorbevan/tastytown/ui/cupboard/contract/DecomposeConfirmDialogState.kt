package com.dorbevan.tastytown.ui.cupboard.contract

/**
 * 分解确认弹窗所展示的食材信息。
 */
data class DecomposeConfirmDialogState(
	val foodCode: String,
	val foodLevel: Int,
	val foodName: String
)
