package com.dorbevan.tastytown.ui.home.contract

/**
 * 物品详情弹窗展示所需的数据。
 */
data class GoodsDetail(
    val userGoodsId: Long,
    private val goodsCode: String,
    val name: String,
    val count: Int,
    val iconUrl: String,
    val tag: String?,
    val description: String,
    val validityText: String,
    val action: GoodsAction,
    val dialogStyle: GoodsDialogStyle,
    val giftItems: List<GiftPackItemText>,
    val giftButtonState: GiftPackButtonState?,
    val badge: String?,
    val expired: Boolean
)
