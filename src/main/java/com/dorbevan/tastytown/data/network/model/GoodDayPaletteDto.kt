/*
 * Serializable palette of four color strings, each defaulting to empty so that missing fields
 * still decode.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GoodDayPaletteDto(
    val primaryColor: String = "",
    val backgroundColor: String = "",
    val backgroundEndColor: String = "",
    val contentColor: String = ""
)
