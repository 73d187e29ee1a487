/*
 * Wraps the public-wall medal list; a missing items key decodes as an empty list.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MedalPublicWallListResponse(
    val items: List<MedalPublicWallItemResponse> = emptyList()
)
