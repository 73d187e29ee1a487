/*
 * Serializable category code and label; decoding needs both, because neither has a default.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MedalCategoryResponse(
    val code: String,
    val label: String
)
