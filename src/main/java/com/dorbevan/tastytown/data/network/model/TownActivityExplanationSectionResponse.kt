/*
 * Serializable network model for one titled section of explanation text items.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TownActivityExplanationSectionResponse(
    val title: String,
    val items: List<String>,
)
