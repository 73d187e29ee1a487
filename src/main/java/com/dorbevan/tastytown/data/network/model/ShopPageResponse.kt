package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 商城页面 JSON（会员入口 / 按支付 Tab 分组的二级 Tab 列表）。
 */
@Serializable
data class ShopPageResponse(
    /** 会员专区 VIP 价开关 */
    val shopVipPricingEnabled: Boolean = true,
    val vipEntrance: ShopVipEntranceDto = ShopVipEntranceDto(),
    val secondaryTabsByPayTab: List<ShopSecondaryTabsGroupDto>,
)
