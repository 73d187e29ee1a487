/*
 * Serializable response model with two Long amounts and one quantity text string.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaffWorkSubmitRewardResponse(
    val rewardYuanbao: Long,
    val yuanbao: Long,
    val quantityText: String,
)
