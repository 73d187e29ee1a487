/*
 * Describes one reward result decoded from JSON by kotlinx.serialization; no field has a default,
 * so each key must be present.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class NpcAttackRewardResultResponse(
    val itemCode: String,
    val rewardType: String,
    val goodsCode: String,
    val goodsName: String,
    val imageUrl: String,
    val quantity: Long,
    val grantedQuantity: Long,
    val discarded: Boolean,
    val discardReason: String
)
