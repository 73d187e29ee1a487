/*
 * Immutable screen state for the lottery page: header text, counts for each ticket and card kind,
 * the ingredient ticket dialog with its drawing flag and last rewards, and the scratch card
 * entries.
 */
package com.dorbevan.tastytown.ui.lottery.state

import com.dorbevan.tastytown.ui.lottery.contract.IngredientLotteryRewardUi
import com.dorbevan.tastytown.ui.lottery.contract.IngredientLotteryTicketDialogUi
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardEntryUi

/**
 * The defaults describe the state before anything has loaded: loading is true, initialized is
 * false, there is no error, all counts are zero and all lists are empty.
 */
data class LotteryUiState(
    val loading: Boolean = true,
    val initialized: Boolean = false,
    val error: String? = null,
    val iconUrl: String = "",
    val title: String = "",
    val subtitle: String = "",
    val ingredientLotteryTicketCount: Long = 0,
    val luckyScratchCardCount: Long = 0,
    val fortuneScratchCardCount: Long = 0,
    val ingredientLotteryTicketDialog: IngredientLotteryTicketDialogUi = IngredientLotteryTicketDialogUi(),
    val ingredientLotteryTicketDialogVisible: Boolean = false,
    val ingredientLotteryDrawing: Boolean = false,
    val ingredientLotteryLastRewards: List<IngredientLotteryRewardUi> = emptyList(),
    val scratchCards: List<ScratchCardEntryUi> = emptyList(),
)
