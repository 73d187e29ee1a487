/*
 * Holds one lottery reward's label and hint; id stays private.
 */
package com.dorbevan.tastytown.ui.gemshop.contract

data class GemLotteryRewardUi(
    private val id: String,
    val label: String,
    val hint: String
)
