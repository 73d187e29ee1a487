/*
 * Pairs a single rank with its total earned, separate from the list of ranking rows.
 */
package com.dorbevan.tastytown.ui.townactivity.contract

data class TownActivityRankingSelf(
    val rank: Long,
    val totalEarned: Long
)
