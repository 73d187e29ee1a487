/*
 * Serializable payload for the gem shop info dialog; only title is required, while missing
 * subtitle, sections or footer take their defaults when decoded.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GemShopInfoDialogResponse(
    val title: String,
    val subtitle: String = "",
    val sections: List<GemShopInfoSectionDto> = emptyList(),
    val footer: String? = null
)
