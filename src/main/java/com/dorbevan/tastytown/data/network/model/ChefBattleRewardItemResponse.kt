/*
 * Serializable reward entry whose fields all default, so missing JSON keys decode as empty text or
 * zero.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ChefBattleRewardItemResponse(
    val imageUrl: String = "",
    val name: String = "",
    val amount: Int = 0,
    val rewardCode: String = "",
)
