/*
 * Decodes one titled section of text items; absent fields become empty.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaffHireRuleSectionResponse(
    val title: String = "",
    val items: List<String> = emptyList(),
)
