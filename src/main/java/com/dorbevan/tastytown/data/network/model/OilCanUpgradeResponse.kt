package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 升级油桶返回
 */
@Serializable
data class OilCanUpgradeResponse(
    val message: String = "",
    val oilLevel: Int = 0,
    val oilCapacityMl: Int = 0,
    val oilCurrentMl: Long = 0
)
