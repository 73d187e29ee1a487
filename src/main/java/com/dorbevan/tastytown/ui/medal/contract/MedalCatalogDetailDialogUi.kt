package com.dorbevan.tastytown.ui.medal.contract

/**
 * 勋章详情弹窗展示模型。
 */
data class MedalCatalogDetailDialogUi(
    val medal: MedalDetailUi,
)
