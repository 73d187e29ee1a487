/*
 * Names one gift pack item with its count; countText defaults to empty when absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GiftPackItemDto(
    val name: String,
    val count: Int,
    val countText: String = "",
)
