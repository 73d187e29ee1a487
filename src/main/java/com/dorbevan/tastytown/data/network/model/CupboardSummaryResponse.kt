/*
 * Carries cupboard and lock capacity and usage counts, plus a required tip text.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CupboardSummaryResponse(
    val cupboardCapacity: Int,
    val cupboardUsed: Int,
    val lockCapacity: Int,
    val lockUsed: Int,
    val canExpand: Boolean = true,
    val reserveClaimableCount: Int = 0,
    val tip: String
)
