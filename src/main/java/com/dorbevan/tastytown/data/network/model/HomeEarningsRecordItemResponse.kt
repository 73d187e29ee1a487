/*
 * Holds one earnings record decoded by kotlinx.serialization; every property has a default, so
 * omitted JSON fields become empty, zero, false or null.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class HomeEarningsRecordItemResponse(
    val recordId: String = "",
    val type: String = "",
    val roundNo: Long = 0L,
    val occurredAtEpochMillis: Long = 0L,
    val goldIncome: Long = 0L,
    val expIncome: Long = 0L,
    val oilCost: Long = 0L,
    val oilCostWaived: Boolean = false,
    val status: String = "",
    val reason: String? = null
)
