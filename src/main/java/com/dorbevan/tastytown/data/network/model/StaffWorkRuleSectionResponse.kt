/*
 * A titled group of rule text lines; absent keys decode as empty.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaffWorkRuleSectionResponse(
    val title: String = "",
    val items: List<String> = emptyList()
)
