/*
 * Holds a cancellation session's display texts and status fields, read from JSON with
 * kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * The four text fields have no defaults, so decoding fails if one is missing; absent later fields
 * take their defaults.
 */
@Serializable
data class CancellationSessionDto(
    val descriptionText: String,
    val noticeText: String,
    val processingNoticeText: String,
    val cancelConfirmationText: String,
    val managementToken: String? = null,
    val state: String = "PENDING",
    val dueAt: String = "",
    val completedAt: String? = null,
    val serverTime: String = "",
    val remainingSeconds: Long = 0,
    val canCancel: Boolean = false,
    val canResumeGame: Boolean = false
)
