package com.dorbevan.tastytown.ui.home.contract

import com.dorbevan.tastytown.ui.recipe.contract.QualityTier

/** [tier] is the quality the list is narrowed to; null (All) sends no quality filter. */
enum class TodayMenuQualityFilter(val tier: QualityTier? = null) {
    All,
}
