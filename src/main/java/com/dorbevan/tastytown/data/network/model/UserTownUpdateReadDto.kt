/*
 * Holds two entry ids as a value that kotlinx serialization can encode and decode.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * When decoding, a missing latest id becomes empty and a missing last-read id becomes null.
 */
@Serializable
data class UserTownUpdateReadDto(
    val latestEntryId: String = "",
    val lastReadEntryId: String? = null,
)
