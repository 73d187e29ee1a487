/*
 * Serializable model of one titled rule section; absent JSON fields decode as empty values.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BarCupGuessRuleSectionResponse(
    val title: String = "",
    val items: List<String> = emptyList(),
)
