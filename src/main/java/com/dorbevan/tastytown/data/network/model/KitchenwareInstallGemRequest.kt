/*
 * Serializable request body carrying two required Long identifiers, id and restGoodsId.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class KitchenwareInstallGemRequest(
    val id: Long,
    val restGoodsId: Long,
)
