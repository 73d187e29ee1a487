/*
 * Decodes one choice entry from the network; each of the three string fields must be present.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BarRpsChoiceResponse(
    val choiceCode: String,
    val label: String,
    val imageUrl: String
)
