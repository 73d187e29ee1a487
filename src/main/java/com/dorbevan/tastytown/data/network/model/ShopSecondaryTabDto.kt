/*
 * Serializable tab entry pairing a code with a label; both fields are required when decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ShopSecondaryTabDto(
    val code: String,
    val label: String,
)
