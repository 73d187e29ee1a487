package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

// 食物卡片
@Serializable
data class ShopGoodsItemDto(
    val skuId: Long,
    val imageUrl: String,
    val name: String,
    val originalPrice: Long,          // 原价
    val vipPrice: Long? = null,       // 会员价(可选)
    val marketingTags: List<ShopMarketingTagDto> = emptyList()  // 食物卡片上的营销标签
)
