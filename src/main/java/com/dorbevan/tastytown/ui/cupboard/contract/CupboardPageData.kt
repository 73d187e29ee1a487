package com.dorbevan.tastytown.ui.cupboard.contract

/**
 * 厨柜页总契约。
 */
data class CupboardPageData(
    val summary: CupboardSummary,
    val actionCosts: CupboardActionCosts
)
