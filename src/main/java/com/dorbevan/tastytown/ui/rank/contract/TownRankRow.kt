/*
 * One ranking entry; scoreValue is private, so outside code reads only displayValue.
 */
package com.dorbevan.tastytown.ui.rank.contract

data class TownRankRow(
    val rankNo: Int,
    val restId: Long,
    val userName: String,
    val firstMedalIconUrl: String,
    val rankIconUrl: String,
    private val scoreValue: Long,
    val displayValue: Long
)
