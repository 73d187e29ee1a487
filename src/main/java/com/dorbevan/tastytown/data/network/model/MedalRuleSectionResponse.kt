/*
 * Holds one titled group of rule lines; fields absent from the JSON decode as empty.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MedalRuleSectionResponse(
    val title: String = "",
    val items: List<String> = emptyList(),
)
