/*
 * Serializable signature-dish payload whose fields all have defaults, so missing input decodes to
 * level 0, available false and empty strings.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ContestChefBattleSignatureDishResponse(
    val name: String = "",
    val level: Int = 0,
    val displayText: String = "",
    val available: Boolean = false,
    val iconUrl: String = "",
) {
    companion object
}
