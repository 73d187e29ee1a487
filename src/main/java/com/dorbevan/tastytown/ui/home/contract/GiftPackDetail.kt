package com.dorbevan.tastytown.ui.home.contract

/**
 * Gift Pack 详情 UI 模型
 */
data class GiftPackDetail(
    val giftCode: String,
    val title: String,
    val desc: String,
    val badge: String? = null,
    val items: List<GiftPackItemText>,
    val buttonState: GiftPackButtonState,
    val statusMessage: String = "",
    val iconUrl: String = ""
)
