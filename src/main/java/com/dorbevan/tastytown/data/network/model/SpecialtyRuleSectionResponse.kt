/*
 * Serializable shape of one titled section of text items; decoding fails if either field is
 * absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtyRuleSectionResponse(
    val title: String,
    val items: List<String>,
)
