/*
 * Serializable result with a state string; canResumeGame becomes false when the decoded JSON omits
 * it.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CancellationResultDto(
    val state: String,
    val canResumeGame: Boolean = false,
)
