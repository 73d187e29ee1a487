/*
 * Decodes one public-wall medal; every field has a default, so absent JSON keys become empty
 * strings or a null visibility.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MedalPublicWallItemResponse(
    val medalCode: String = "",
    val name: String = "",
    val iconUrl: String = "",
    val privateVisibility: MedalPrivateVisibilityResponse? = null
)
