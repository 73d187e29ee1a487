/*
 * Serializable record of one attack action item: its codes, display name, image, owned and
 * consumed quantities, draw count, damage and sort order.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * When the attackRewardPreview key is absent from the input, it decodes as an empty list.
 */
@Serializable
data class NpcAttackActionItemResponse(
    val actionItemCode: String,
    val displayName: String,
    val consumeGoodsCode: String,
    val imageUrl: String,
    val ownedQuantity: Long,
    val consumeQuantity: Long,
    val outcomeDrawCount: Int,
    val hitDamage: Long,
    val sortNo: Int,
    private val attackRewardPreview: List<String> = emptyList(),
    val criticalRateBps: Int?,
)
