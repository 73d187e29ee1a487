/*
 * Holds one titled group of rule lines; absent fields decode as empty.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BarDartsRuleSectionResponse(
    val title: String = "",
    val items: List<String> = emptyList(),
)
