/*
 * Serializable dialog section; both title and content must be present when decoded.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GemShopInfoSectionDto(
    val title: String,
    val content: String
)
