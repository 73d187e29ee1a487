/*
 * Result row; totalRevenue is stored as given, not derived here.
 */
package com.dorbevan.tastytown.ui.specialty.contract

data class SpecialtyCookResultRowUi(
    val portionCount: Int = 0,
    val qualityText: String = "金牌",
    val priceGold: Int = 0,
    val totalRevenue: Int = 0
)
