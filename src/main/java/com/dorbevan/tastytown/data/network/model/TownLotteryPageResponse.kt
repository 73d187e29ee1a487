/*
 * Serializable model of the town lottery page: heading text, ticket and scratch-card counts as
 * Long, the card entries and the ticket dialog.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding needs every key present.
 */
@Serializable
data class TownLotteryPageResponse(
    val iconUrl: String,
    val title: String,
    val subtitle: String,
    val ingredientLotteryTicketCount: Long,
    val luckyScratchCardCount: Long,
    val fortuneScratchCardCount: Long,
    val scratchCards: List<ScratchCardEntryResponse>,
    val ingredientLotteryTicketDialog: IngredientLotteryTicketDialogResponse,
)
