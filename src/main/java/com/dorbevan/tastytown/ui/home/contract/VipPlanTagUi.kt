/*
 * Describes a plan tag as a label with its background and text colors, all kept as strings.
 */
package com.dorbevan.tastytown.ui.home.contract

data class VipPlanTagUi(
    val backgroundColor: String,
    val label: String,
    val textColor: String,
)
