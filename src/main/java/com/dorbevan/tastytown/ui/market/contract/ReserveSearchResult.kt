/*
 * Describes one food found by a reserve search; a caller may omit its tag.
 */
package com.dorbevan.tastytown.ui.market.contract

data class ReserveSearchResult(
    val foodCode: String,
    val name: String,
    val level: Int,
    val needHours: Int,
    val tag: String = "",
    val iconUrl: String,
    val iconCode: String
)
