/*
 * Holds the hours left on the reserve card, which start at zero when omitted.
 */
package com.dorbevan.tastytown.ui.market.contract

data class ReserveToolStatus(
    val cardRemainHours: Int = 0
)
