/*
 * Serializable title and description pair; both are required, so JSON lacking either fails to
 * decode.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BarCupGuessAdvancedPromptResponse(
    val title: String,
    val description: String,
)
