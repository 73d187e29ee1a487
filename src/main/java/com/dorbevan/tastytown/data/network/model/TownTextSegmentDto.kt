/*
 * One serializable run of text; missing text decodes as empty, missing style as PLAIN, and color
 * and action as null.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TownTextSegmentDto(
    val text: String = "",
    val style: String = "PLAIN",
    val color: String? = null,
    val action: TownTextActionDto? = null,
)
