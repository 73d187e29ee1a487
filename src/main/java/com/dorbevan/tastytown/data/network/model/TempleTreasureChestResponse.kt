/*
 * Holds one treasure chest decoded from JSON by kotlinx.serialization; no field has a default, so
 * a missing key makes decoding fail.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TempleTreasureChestResponse(
    val chestCode: String,
    val chestName: String,
    val imageUrl: String,
    val remainingQuantity: Long,
    val sortNo: Int,
)
