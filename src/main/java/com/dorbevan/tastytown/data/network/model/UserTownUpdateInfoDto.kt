/*
 * Groups update entries with latest and last-read entry ids and explanation text; every field has
 * a default, so even an empty JSON object decodes.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class UserTownUpdateInfoDto(
    val latestEntryId: String = "",
    val lastReadEntryId: String? = null,
    val entries: List<UserTownUpdateEntryDto> = emptyList(),
    val explanationTitle: String = "",
    val explanationBody: String = ""
)
