/*
 * Tag text with its text and background colors, each empty when missing.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TempleExchangeTagResponse(
    val text: String = "",
    val textColor: String = "",
    val backgroundColor: String = "",
)
