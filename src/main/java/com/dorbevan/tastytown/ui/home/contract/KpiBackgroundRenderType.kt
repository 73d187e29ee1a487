/*
 * Lists how a KPI background is rendered: none, colour, image or unknown.
 */
package com.dorbevan.tastytown.ui.home.contract

enum class KpiBackgroundRenderType {
    None,
    Color,
    Image,
    Unknown,
}
