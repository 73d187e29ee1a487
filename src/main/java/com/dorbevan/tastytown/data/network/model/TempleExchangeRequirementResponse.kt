/*
 * Serializable record of one exchange requirement: item identity, icon, and owned, usable and
 * required counts; foodLevel becomes null when the input omits it.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TempleExchangeRequirementResponse(
    val itemType: String,
    val itemCode: String,
    val itemName: String,
    val iconUrl: String,
    val ownedQuantity: Long,
    val usableQuantity: Long,
    val requiredQuantity: Long,
    val foodLevel: Int? = null,
)
