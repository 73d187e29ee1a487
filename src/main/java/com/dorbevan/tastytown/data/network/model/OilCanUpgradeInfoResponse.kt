/*
 * Holds a decoded server reply on an oil can's current and next level and capacity, the goods an
 * upgrade needs versus owns, and whether upgrading is allowed.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so fields absent from the payload decode to it; the next-level and
 * required-goods fields stay null then.
 */
@Serializable
data class OilCanUpgradeInfoResponse(
    val iconUrl: String = "",
    val currentOilLevel: Int = 0,
    val nextOilLevel: Int? = null,
    val currentOilCapacityMl: Int = 0,
    val nextOilCapacityMl: Int? = null,
    val requiredGoodsCode: String? = null,
    val requiredGoodsName: String? = null,
    val requiredGoodsIconUrl: String = "",
    val requiredGoodsId: Long? = null,
    val requiredQty: Int = 0,
    val ownedQty: Int = 0,
    val hasRequiredGoods: Boolean = false,
    val canUpgrade: Boolean = false,
    val maxLevel: Boolean = false,
    val message: String = "",
)
