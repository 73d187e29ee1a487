/*
 * Decodes a leading entry's type and icon URL; the tag may be left out of the input and then
 * defaults to null.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TempleExchangeLeadingResponse(
    val type: String,
    val tag: TempleExchangeTagResponse? = null,
    val iconUrl: String
)
