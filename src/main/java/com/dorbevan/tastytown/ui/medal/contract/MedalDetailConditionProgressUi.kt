package com.dorbevan.tastytown.ui.medal.contract

/**
 * 单个获取条件的进度展示模型。
 */
data class MedalDetailConditionProgressUi(
    val displayText: String,
    val currentValue: Long,
    val targetValue: Long,
    val unit: String,
    val progressFraction: Float,
)
