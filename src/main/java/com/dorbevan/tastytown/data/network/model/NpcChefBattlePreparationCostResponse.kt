/*
 * Carries one preparation cost entry decoded by kotlinx.serialization: which goods, how many are
 * owned versus consumed, and its action text.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class NpcChefBattlePreparationCostResponse(
    val goodsCode: String,
    val goodsName: String,
    val ownedQuantity: Long,
    val consumeQuantity: Long,
    val actionText: String,
)
