/*
 * Decoded text action: type defaults to empty, and any absent target or record id stays null.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TownTextActionDto(
    val type: String = "",
    val targetId: Long? = null,
    val targetCode: String? = null,
    val recordId: Long? = null,
)
