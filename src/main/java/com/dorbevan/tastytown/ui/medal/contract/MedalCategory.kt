package com.dorbevan.tastytown.ui.medal.contract

/**
 * 勋章分类值对象。
 */
data class MedalCategory(
    val code: String,
    val label: String,
)
