/*
 * Serializable item record whose name, required and owned counts must be present when decoding,
 * while the other fields fall back to defaults.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class NeedItemResponse(
    val name: String,
    val required: Int,
    val owned: Int,
    val foodCode: String = "",
    val level: Int? = null,
    val iconCode: String = ""
)
