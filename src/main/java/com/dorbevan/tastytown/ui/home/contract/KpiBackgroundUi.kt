/*
 * Bundles a KPI background's render type, image URL, optional color and content color.
 */
package com.dorbevan.tastytown.ui.home.contract

data class KpiBackgroundUi(
    val renderType: KpiBackgroundRenderType = KpiBackgroundRenderType.None,
    val imageUrl: String = "",
    val backgroundColor: KpiBackgroundColorUi? = null,
    val contentColor: String = "",
)
