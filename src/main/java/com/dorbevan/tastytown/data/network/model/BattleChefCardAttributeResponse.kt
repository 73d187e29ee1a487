/*
 * Decodes one named card attribute; each field takes its default when missing.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BattleChefCardAttributeResponse(
    val name: String = "",
    val value: Int = 0,
    val bonus: Int = 0
)
