/*
 * Holds one ranking category decoded with kotlinx.serialization; input without pageTitle fails to
 * decode, and other missing text fields become empty strings.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * activityCode alone defaults to null rather than empty text.
 */
@Serializable
data class TownRankCategoryResponse(
    val pageTitle: String,
    val rankCode: String = "",
    val rankName: String = "",
    val valueTitle: String = "",
    val valueUnit: String = "",
    val iconUrl: String = "",
    val activityCode: String? = null
)
