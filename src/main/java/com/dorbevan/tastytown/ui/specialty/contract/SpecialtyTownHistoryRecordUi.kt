/*
 * Describes one row of a dish's town record history: holder, self or friend flags, revenue,
 * quality tier, record time and hold duration.
 */
package com.dorbevan.tastytown.ui.specialty.contract

import com.dorbevan.tastytown.ui.recipe.contract.QualityTier

data class SpecialtyTownHistoryRecordUi(
    val dishName: String = "",
    val playerId: Long = 0L,
    val holderName: String = "",
    val isSelf: Boolean = false,
    val isFriend: Boolean = false,
    val totalRevenue: Long = 0L,
    val quality: QualityTier = QualityTier.Normal,
    val recordAtEpochMillis: Long = 0L,
    val holdDurationMillis: Long = 0L,
    val currentRecord: Boolean = false
)
