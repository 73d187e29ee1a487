/*
 * Holds one serializable update entry; if detailLines or pinned are missing from the input, they
 * default to an empty list and false.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class UserTownUpdateEntryDto(
    val id: String,
    val versionName: String,
    val publishedAtText: String,
    val type: String,
    val summary: String,
    val detailLines: List<String> = emptyList(),
    val pinned: Boolean = false
)
