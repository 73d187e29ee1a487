/*
 * Lists the KPI gradient directions, plus Unknown, for gradient backgrounds.
 */
package com.dorbevan.tastytown.ui.home.contract

enum class KpiGradientDirection {
    Unknown,
    TopToBottom,
    LeftToRight,
    TopLeftToBottomRight,
}
