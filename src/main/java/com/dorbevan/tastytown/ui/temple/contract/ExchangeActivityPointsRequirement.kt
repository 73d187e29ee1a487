/*
 * Compares the owned and required points for one activity.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class ExchangeActivityPointsRequirement(
    val activityCode: String,
    val pointsName: String,
    val iconUrl: String,
    val ownedQuantity: Long,
    val requiredQuantity: Long
) {
    /**
     * True when owned reaches required, e.g. 5 owned of 5.
     */
    val satisfied: Boolean
        get() = ownedQuantity >= requiredQuantity
}
