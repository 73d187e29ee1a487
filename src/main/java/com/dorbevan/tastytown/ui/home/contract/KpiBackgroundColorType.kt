/*
 * Lists the kinds of KPI background colour: Solid, Gradient, or Unknown.
 */
package com.dorbevan.tastytown.ui.home.contract

enum class KpiBackgroundColorType {
    Unknown,
    Solid,
    Gradient,
}
