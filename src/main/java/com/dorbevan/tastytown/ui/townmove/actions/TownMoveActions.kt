/*
 * Drives the town-move screen. On entry it loads the move page from the repository into the shared
 * home state, lets the user pick a destination street, shows either a confirmation dialog or a
 * card-lack dialog, and then submits the move. loadJob and submitJob let a new load cancel the
 * previous one and refuse a second submit while one is running. The entered flag, set by onEnter
 * and cleared by onLeave, is checked together with the view model's current screen before a
 * finished submit rebuilds the page state. The global street code and name are updated in either
 * case.
 */
package com.dorbevan.tastytown.ui.townmove.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.TownMoveRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.townmove.contract.TownMoveConfirmDialogUi
import com.dorbevan.tastytown.ui.townmove.state.TownMoveUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TownMoveActions(
    internal val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val townMoveRepo: TownMoveRepository,
) : FeatureActions {

    /**
     * Holds the current page load, so a re-entry or a successful move can cancel it before it
     * writes stale data.
     */
    private var loadJob: Job? = null
    /**
     * Holds the move request that is running, if any. Later loads read it to rebuild the
     * submitting flag.
     */
    private var submitJob: Job? = null
    /**
     * True only between onEnter and onLeave.
     */
    private var entered = false

    override fun onEnter() {
        entered = true
        loadJob?.cancel()
        loadJob = vmScope.launch {
            vm.updateTownMove {
                // Submitting is rebuilt from the live submit job, so a reload during a move keeps
                // the screen locked. After a move has finished it becomes false again.
                it.copy(loading = true, submitting = submitJob?.isActive ?: false, error = null)
            }
            // On success, the whole page state is replaced. This clears any selection and closes
            // both dialogs.
            when (val result = townMoveRepo.getPage()) {
                is ApiResult.Ok -> vm.updateHome { home ->
                    with(home.townMove) {
                        home.copy(
                            globalUiState = home.globalUiState.copy(
                                streetCode = result.data.currentStreetCode,
                                streetName = result.data.currentStreetName,
                            ),
                            townMove = TownMoveUiState(
                                loading = false,
                                submitting = submitJob?.isActive ?: false,
                                error = null,
                                moveCardCount = result.data.moveCardCount,
                                moveCardIconUrl = result.data.moveCardIconUrl,
                                completedStreetIconUrl = result.data.completedStreetIconUrl,
                                selectedStreetCode = "",
                                streets = result.data.streets,
                                moveConfirmDialog = null,
                                cardLackDialogVisible = false
                            ),
                        )
                    }
                }
                is ApiResult.Err -> {
                    // On failure, the streets and counts already loaded stay as they were. Only
                    // the loading and error fields change.
                    vm.updateTownMove { it.copy(loading = false, error = result.message) }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    override fun onLeave() {
        entered = false
        loadJob?.cancel()
        loadJob = null
        // Only the dialogs are closed. A running submitJob is not cancelled.
        vm.updateTownMove { it.copy(moveConfirmDialog = null, cardLackDialogVisible = false) }
    }

    override fun onSessionCleared() {
        super.onSessionCleared()
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    fun selectStreet(streetCode: String) {
        val uiState = vm.homeUiState.value
        // Taps are ignored while loading or submitting, and also when the user picks the current
        // street. For example, if the user lives on "A", selecting "A" changes nothing.
        if (uiState.townMove.loading ||
            uiState.townMove.submitting ||
            streetCode == uiState.globalUiState.streetCode
        ) return

        // A code that is not in the loaded street list is dropped silently.
        val exists = uiState.townMove.streets.any { it.streetCode == streetCode }
        if (!exists) return

        vm.updateTownMove { it.copy(selectedStreetCode = streetCode) }
    }

    fun openMoveConfirm() {
        val uiState = vm.homeUiState.value
        val page = uiState.townMove
        if (page.loading || page.submitting) return
        if (submitJob?.isActive == true) return

        // The current street must appear in the loaded list. Otherwise no dialog opens.
        val fromStreet = page.streets.firstOrNull { it.streetCode == uiState.globalUiState.streetCode } ?: return
        val toStreet = page.selectedStreet ?: return
        if (uiState.globalUiState.streetCode == page.selectedStreetCode) return

        // With no move card, the card-lack dialog is shown instead of the confirmation dialog.
        if (!page.hasMoveCard) {
            vm.updateTownMove { it.copy(cardLackDialogVisible = true) }
            return
        }

        // The cost shown to the user is always one card.
        vm.updateTownMove {
            it.copy(
                moveConfirmDialog = TownMoveConfirmDialogUi(
                    fromStreet = fromStreet,
                    toStreet = toStreet,
                    costCardCount = 1
                )
            )
        }
    }

    fun dismissMoveConfirm() {
        vm.updateTownMove {
            // While a submit is running, the dialog stays open, so the request cannot be hidden
            // halfway through.
            if (it.submitting) it else it.copy(moveConfirmDialog = null)
        }
    }

    fun dismissCardLackDialog() {
        vm.updateTownMove { it.copy(cardLackDialogVisible = false) }
    }

    fun confirmMove() {
        val page = vm.homeUiState.value.townMove
        // Both the state flag and the job are checked, so quick double taps cannot start two
        // moves.
        if (page.submitting || submitJob?.isActive == true) return
        val destinationStreetCode = page.moveConfirmDialog?.toStreet?.streetCode ?: return

        // Submitting is set before the coroutine starts, so the UI locks at once.
        vm.updateTownMove { it.copy(submitting = true) }

        submitJob = vmScope.launch {
            when (val result = townMoveRepo.execute(destinationStreetCode)) {
                is ApiResult.Ok -> {
                    // The page state is only rebuilt while the move screen is still shown.
                    val canUpdatePage = entered && vm.currentScreen == Screen.TownMove
                    if (canUpdatePage) {
                        // Stops an older page load from overwriting the newer data that comes back
                        // from the move.
                        loadJob?.cancel()
                    }
                    vm.updateHome { home ->
                        with(home.townMove) {
                            home.copy(
                                globalUiState = home.globalUiState.copy(
                                    streetCode = result.data.currentStreetCode,
                                    streetName = result.data.currentStreetName,
                                ),
                                townMove = if (canUpdatePage)
                                    TownMoveUiState(
                                        loading = false,
                                        submitting = false,
                                        error = null,
                                        moveCardCount = result.data.moveCardCount,
                                        moveCardIconUrl = result.data.moveCardIconUrl,
                                        completedStreetIconUrl = result.data.completedStreetIconUrl,
                                        selectedStreetCode = "",
                                        streets = result.data.streets,
                                        moveConfirmDialog = null,
                                        cardLackDialogVisible = false
                                    )
                                else home.townMove
                            )
                        }
                    }
                    // Shows a five-second success message that names the new street. Its action
                    // opens the recipe study screen.
                    AppEventBus.toast(
                        null,
                        "已成功搬到${result.data.currentStreetName}",
                        action = "去学新菜" to { navigateTo(Screen.RecipeStudy) },
                        durationMs = 5000L

                    )
                }
                is ApiResult.Err -> {
                    // Outside the move screen, submitting is not reset here. The next onEnter
                    // reads the job state instead.
                    if (entered && vm.currentScreen == Screen.TownMove) {
                        vm.updateTownMove { it.copy(submitting = false, cardLackDialogVisible = false) }
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * Defers entirely to the FeatureActions default.
     */
    override fun onGlobalPurchaseSuccess(
        goodsCode: String,
        grantedQuantity: Long,
    ): Boolean {
        return super.onGlobalPurchaseSuccess(goodsCode, grantedQuantity)
    }
}
