/*
 * Holds KPI background color data: a single color string plus gradient start, end and direction.
 */
package com.dorbevan.tastytown.ui.home.contract

data class KpiBackgroundColorUi(
    val type: KpiBackgroundColorType = KpiBackgroundColorType.Unknown,
    val color: String = "",
    val gradientStartColor: String = "",
    val gradientEndColor: String = "",
    val gradientDirection: KpiGradientDirection = KpiGradientDirection.Unknown,
)
