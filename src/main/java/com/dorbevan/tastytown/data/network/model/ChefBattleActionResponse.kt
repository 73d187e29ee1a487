/*
 * Serializable network model for a chef battle action; a missing type decodes as "DISABLED".
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ChefBattleActionResponse(
    val type: String = "DISABLED"
)
