/*
 * Groups one round's deal items with its id, preview text and state string.
 */
package com.dorbevan.tastytown.ui.market.contract

data class SpecialRoundUi(
    val roundId: Long,
    val items: List<SpecialDealItem>,
    val nextRoundPreview: String,
    val state: String,
)
