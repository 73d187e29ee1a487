/*
 * Carries one dish record's holder, revenue, quality and timing values as decoded by
 * kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so input missing a key still decodes; qualityLevel defaults to 1, not
 * 0.
 */
@Serializable
data class SpecialtyTownHistoryRecordResponse(
    val dishName: String = "",
    val playerId: Long = 0L,
    val holderName: String = "",
    val self: Boolean = false,
    val friend: Boolean = false,
    val totalRevenue: Long = 0L,
    val qualityLevel: Int = 1,
    private val qualityText: String = "",
    val recordAtEpochMillis: Long = 0L,
    val holdDurationMillis: Long = 0L,
    val currentRecord: Boolean = false
)
