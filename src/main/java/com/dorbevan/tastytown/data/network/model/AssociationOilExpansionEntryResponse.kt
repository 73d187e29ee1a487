/*
 * Serializable payload of an icon URL and a required Boolean maxLevel flag.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class AssociationOilExpansionEntryResponse(
    val iconUrl: String,
    val maxLevel: Boolean,
)
