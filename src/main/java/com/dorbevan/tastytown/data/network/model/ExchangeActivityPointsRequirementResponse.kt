/*
 * Holds the owned and required quantities of one activity's points, decoded from a network
 * response.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * All five fields must be present, since none has a default.
 */
@Serializable
data class ExchangeActivityPointsRequirementResponse(
    val activityCode: String,
    val pointsName: String,
    val iconUrl: String,
    val ownedQuantity: Long,
    val requiredQuantity: Long
)
