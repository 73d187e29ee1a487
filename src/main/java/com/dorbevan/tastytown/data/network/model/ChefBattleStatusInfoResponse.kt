/*
 * Serializable chef battle status holding a reason, which is empty when the JSON leaves it out.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ChefBattleStatusInfoResponse(
    val reason: String = "",
)
