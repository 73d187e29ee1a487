package com.dorbevan.tastytown.ui.cupboard.contract

/**
 * 挑选判定结果。
 */
data class CupboardPickDecision(
    val allowed: Boolean = true,
    val reason: String? = null
)
