/*
 * One kitchenware item plus socket limits, page attribute total and toast text.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class KitchenwareDetailData(
    val item: KitchenwareItem,
    val maxSockets: Int,
    val maxSocketCount: Int,
    val pageTotalAttrPoints: Int,
    val toast: String,
)
