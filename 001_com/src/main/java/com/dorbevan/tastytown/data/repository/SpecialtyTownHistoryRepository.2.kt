package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.recipe.contract.QualityTier

/**
 * Unknown levels, including zero or negative values, fall back to Normal instead of failing.
 */
internal fun Int.toQualityTier(): QualityTier =
    QualityTier.entries.firstOrNull { it.level == this } ?: QualityTier.Normal
