/*
 * Gathers lottery page header text, three ticket and card counts, scratch card entries and the
 * ingredient lottery ticket dialog data.
 */
package com.dorbevan.tastytown.data.repository

data class TownLotteryPageData(
    val iconUrl: String,
    val title: String,
    val subtitle: String,
    val ingredientLotteryTicketCount: Long,
    val luckyScratchCardCount: Long,
    val fortuneScratchCardCount: Long,
    val scratchCards: List<ScratchCardEntryData>,
    val ingredientLotteryTicketDialog: IngredientLotteryTicketDialogData,
)
