/*
 * Request body naming the treasure chest to open, serialized as a single chestCode field.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TempleTreasureChestOpenRequest(
    private val chestCode: String
)
