package com.dorbevan.tastytown.ui.medal.contract

/**
 * 勋章图鉴进度展示模型。
 */
data class MedalCatalogProgressUi(
    val text: String,
    val rate: Float,
)
