package com.dorbevan.tastytown.ui.lottery.contract

/**
 * 刮卡页运行时配置。
 */
data class ScratchCardPageUi(
    val cardCode: String,
    val configVersion: Int,
    val batchStatus: String,
    val cardName: String,
    val subtitle: String,
    val pageFooterText: String,
    val actionText: String,
    val repeatActionText: String,
    val incompleteHintText: String,
    val baseImageUrl: String,
    val imageWidth: Int,
    val imageHeight: Int,
    val consume: ScratchCardConsumeUi,
    val rendererType: String,
    val regions: List<ScratchCardRegionUi>,
    val preloadIconUrls: List<String>
)
