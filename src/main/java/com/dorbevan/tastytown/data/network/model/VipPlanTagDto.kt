/*
 * Serializable plan tag; its label and both color strings are required when decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class VipPlanTagDto(
    val backgroundColor: String,
    val label: String,
    val textColor: String,
)
