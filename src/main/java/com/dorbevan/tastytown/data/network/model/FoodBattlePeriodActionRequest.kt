/*
 * Serializable payload carrying only the id of one food-battle period.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattlePeriodActionRequest(
    val periodId: Long,
)
