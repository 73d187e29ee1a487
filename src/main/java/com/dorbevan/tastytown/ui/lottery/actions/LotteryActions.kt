/*
 * Drives the lottery page by reading and writing the lottery slice of HomeViewModel state through
 * homeUiState and updateLottery. onEnter registers these actions as the current page handlers and
 * loads the page from TownLotteryRepository. onLeave cancels that load, hides the ingredient
 * ticket dialog and unregisters. The ingredient ticket flow depends on a successful load: the
 * dialog opens only once state is initialized with a non-blank dialog title, and a draw runs only
 * while tickets remain and no other draw is pending. Failures from either request reset the
 * loading or drawing flag and are reported through AppEventBus.toast.
 */
package com.dorbevan.tastytown.ui.lottery.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.TownLotteryRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.lottery.contract.IngredientLotteryRewardUi
import com.dorbevan.tastytown.ui.lottery.contract.IngredientLotteryTicketDialogUi
import com.dorbevan.tastytown.ui.lottery.contract.LotteryModeType
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardEntryUi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LotteryActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val townLotteryRepo: TownLotteryRepository
) : FeatureActions {
    /**
     * Holds the in-flight page load so that a repeated onEnter or an onLeave can cancel it; the
     * job clears it itself when it finishes.
     */
    private var pageLoadJob: Job? = null

    override fun onEnter() {
        vm.setCurrentPageActions(this)
        // Cancelling first means a response from an earlier entry does not land after the newer
        // request's state.
        pageLoadJob?.cancel()
        // Clears any earlier error as loading starts, so state reflects the fresh request rather
        // than a stale failure.
        vm.updateLottery {
            it.copy(
                loading = true,
                error = null
            )
        }
        pageLoadJob = vmScope.launch {
            when (val result = townLotteryRepo.getPage()) {
                is ApiResult.Ok -> vm.updateLottery { state ->
                    val data = result.data
                    // Counts are clamped at zero, so a server value of -2 is stored as 0. This
                    // keeps the draw guard's "<= 0" check consistent. Dialog and scratch-card data
                    // are copied field by field into UI types.
                    state.copy(
                        loading = false,
                        initialized = true,
                        error = null,
                        iconUrl = data.iconUrl,
                        title = data.title,
                        subtitle = data.subtitle,
                        ingredientLotteryTicketCount = data.ingredientLotteryTicketCount.coerceAtLeast(0),
                        luckyScratchCardCount = data.luckyScratchCardCount.coerceAtLeast(0),
                        fortuneScratchCardCount = data.fortuneScratchCardCount.coerceAtLeast(0),
                        ingredientLotteryTicketDialog = IngredientLotteryTicketDialogUi(
                            iconUrl = data.ingredientLotteryTicketDialog.iconUrl,
                            title = data.ingredientLotteryTicketDialog.title,
                            countLabel = data.ingredientLotteryTicketDialog.countLabel,
                            bannerText = data.ingredientLotteryTicketDialog.bannerText,
                            description = data.ingredientLotteryTicketDialog.description,
                            rewardTitle = data.ingredientLotteryTicketDialog.rewardTitle,
                            emptyRewardText = data.ingredientLotteryTicketDialog.emptyRewardText,
                            drawButtonText = data.ingredientLotteryTicketDialog.drawButtonText
                        ),
                        scratchCards = data.scratchCards.map { card ->
                            ScratchCardEntryUi(
                                cardCode = card.cardCode,
                                cardName = card.cardName,
                                subtitle = card.subtitle,
                                entryIconUrl = card.entryIconUrl,
                                batchStatus = card.batchStatus
                            )
                        }
                    )
                }
                is ApiResult.Err -> {
                    // initialized and the previously loaded fields are left untouched on error, so
                    // content from an earlier successful load stays in state beside the error
                    // message.
                    vm.updateLottery {
                        it.copy(
                            loading = false,
                            error = result.message
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
            // Reached after either branch; a job cancelled while suspended in getPage does not get
            // here.
            pageLoadJob = null
        }
    }

    override fun onLeave() {
        pageLoadJob?.cancel()
        pageLoadJob = null
        // The dialog is hidden so it is not still open on the next entry; last rewards are kept
        // here and are cleared when the dialog is next opened.
        vm.updateLottery { it.copy(ingredientLotteryTicketDialogVisible = false) }
        vm.setCurrentPageActions(null)
    }

    fun onClickLotteryMode(type: LotteryModeType) {
        // Any LotteryModeType other than IngredientLotteryTicket only shows a snack message.
        when (type) {
            LotteryModeType.IngredientLotteryTicket -> {
                val lottery = vm.homeUiState.value.lottery
                if (lottery.initialized && lottery.ingredientLotteryTicketDialog.title.isNotBlank()) {
                    // Opening clears the previous draw's rewards, so they are not carried into the
                    // newly opened dialog.
                    vm.updateLottery { it.copy(ingredientLotteryTicketDialogVisible = true, ingredientLotteryLastRewards = emptyList()) }
                }
            }
            else -> AppEventBus.showSnack("该抽奖方式暂不可用")
        }
    }

    fun onClickScratchCard(cardCode: String, batchStatus: String) {
        // Blank codes and cards whose batch status is "DRAFT" are ignored; any other status,
        // including unrecognised ones, navigates to that card's screen.
        if (cardCode.isBlank() || batchStatus == "DRAFT") return
        navigateTo(Screen.ScratchCard(cardCode))
    }

    fun closeIngredientLotteryTicketDialog() {
        vm.updateLottery { it.copy(ingredientLotteryTicketDialogVisible = false) }
    }

    fun onIngredientLotteryTicketDrawClick() {
        val current = vm.homeUiState.value.lottery
        // The flag is checked and set before launching, so a second tap while a draw is pending
        // returns here; with 0 tickets no request is made.
        if (current.ingredientLotteryDrawing || current.ingredientLotteryTicketCount <= 0) return
        vm.updateLottery { it.copy(ingredientLotteryDrawing = true) }
        // This job is not stored, so onLeave does not cancel a running draw and its result still
        // updates state afterwards.
        vmScope.launch {
            when (val result = townLotteryRepo.drawIngredientTicket()) {
                is ApiResult.Ok -> {
                    val data = result.data
                    // The remaining count is taken from the response rather than decremented
                    // locally: 3 tickets before and a reported 2 remaining leaves 2. A null
                    // drawButtonText keeps the current button text.
                    vm.updateLottery {
                        it.copy(
                            ingredientLotteryDrawing = false,
                            ingredientLotteryTicketCount = data.remainingTicketCount.coerceAtLeast(0),
                            ingredientLotteryLastRewards = data.rewards.map { reward ->
                                IngredientLotteryRewardUi(
                                    foodCode = reward.foodCode,
                                    foodName = reward.foodName,
                                    foodLevel = reward.foodLevel,
                                    iconUrl = reward.iconUrl,
                                    quantity = reward.quantity,
                                    grantedQuantity = reward.grantedQuantity,
                                    discardedQuantity = reward.discardedQuantity
                                )
                            },
                            ingredientLotteryTicketDialog = it.ingredientLotteryTicketDialog.copy(
                                drawButtonText = data.drawButtonText ?: it.ingredientLotteryTicketDialog.drawButtonText
                            )
                        )
                    }
                    AppEventBus.showSnack(data.message)
                }
                is ApiResult.Err -> {
                    vm.updateLottery { it.copy(ingredientLotteryDrawing = false) }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun onNavigateUp() = vm.onNavigateUp()

    /**
     * onClickScratchCard navigates through this method, which forwards to the view model.
     */
    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

}
