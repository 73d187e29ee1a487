/*
 * A serializable record of one reward item's code, name, icon and three quantity counts.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input where any of these keys is missing.
 */
@Serializable
data class ContestChefBattleRoundRewardItemResponse(
    val goodsCode: String = "",
    val name: String = "",
    val iconUrl: String = "",
    val quantity: Long = 0,
    val grantedQuantity: Long = 0,
    val pendingQuantity: Long = 0
)
