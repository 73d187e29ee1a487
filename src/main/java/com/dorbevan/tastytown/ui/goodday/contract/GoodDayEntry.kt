/*
 * Hidden with zero claimable by default; title and statusText stay private.
 */
package com.dorbevan.tastytown.ui.goodday.contract

data class GoodDayEntry(
    val visible: Boolean = false,
    private val title: String = "",
    private val statusText: String = "",
    val claimableCount: Int = 0
)
