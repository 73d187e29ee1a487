/*
 * Kotlinx-serializable body holding a single title code, which is required when decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RestaurantTitleEquipRequest(
    val titleCode: String,
)
