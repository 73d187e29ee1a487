package com.dorbevan.tastytown.ui.temple.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.ExchangeRepository
import com.dorbevan.tastytown.data.repository.TempleRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardPickState
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardPickTarget
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.temple.contract.TempleDecomposeCupboardMaterial
import com.dorbevan.tastytown.ui.temple.contract.TempleDecomposeWarehouseMaterial
import com.dorbevan.tastytown.ui.warehouse.contract.WarehousePickState
import com.dorbevan.tastytown.ui.warehouse.contract.WarehousePickTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Handles the actions for the upper temple page: the furnace compose and temple decompose dialogs,
 * plus the jobs behind them.
 */
class TempleUpperActions internal constructor(
    internal val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    internal val templeRepository: TempleRepository,
    private val exchangeRepository: ExchangeRepository,
) : NpcExchangeActions {

    private var loadJob: Job? = null
    private var furnaceComposeJob: Job? = null
    private var furnaceComposeSubmitJob: Job? = null
    private var furnaceComposeSessionId: Long = 0L
    private var templeDecomposeJob: Job? = null
    private var templeDecomposeSubmitJob: Job? = null
    private var templeDecomposeSessionId: Long = 0L
    private var templeWorshipJob: Job? = null
    private var templeWorshipSubmitJob: Job? = null
    private var templeWorshipSessionId: Long = 0L
    private var templeExchangeJob: Job? = null
    private var templeExchangeSubmitJob: Job? = null
    private var templeExchangeRefreshJob: Job? = null
    private var recipeIdentifyJob: Job? = null
    private var recipeIdentifySubmitJob: Job? = null
    private var recipeIdentifySessionId: Long = 0L

    /**
     * The page registers itself as current before loading, so load callbacks that compare
     * currentPageActions with this page see a match.
     */
    override fun onEnter() {
        vm.currentPageActions = this
        vm.townActivityVenueActions.enterVenue("TEMPLE_UPPER", this)
        loadPage()
    }

    /**
     * Both preserve flags are read before any state below is changed, because the pick state they
     * inspect belongs to the home state, not the temple state.
     */
    override fun onLeave() {
        vm.townActivityVenueActions.leaveVenue(this)
        val homeState = vm.homeUiState.value
        // Keep dialogs open while the user is away picking materials for them.
        val shouldPreserveFurnaceDialog = homeState.cupboardPickUiState.pick?.target == CupboardPickTarget.FurnaceCompose
        val shouldPreserveTempleDecomposeDialog = homeState.cupboardPickUiState.pick?.target == CupboardPickTarget.TempleDecompose ||
            homeState.warehousePicker.warehousePick?.target == WarehousePickTarget.TempleDecompose
        // Each counter is bumped on every leave, so a session value captured before leaving never
        // equals the current one afterwards.
        furnaceComposeSessionId += 1L
        templeDecomposeSessionId += 1L
        templeWorshipSessionId += 1L
        recipeIdentifySessionId += 1L
        loadJob?.cancel()
        loadJob = null
        furnaceComposeJob?.cancel()
        furnaceComposeJob = null
        templeDecomposeJob?.cancel()
        templeDecomposeJob = null
        templeWorshipJob?.cancel()
        templeWorshipJob = null
        templeExchangeRefreshJob?.cancel()
        templeExchangeRefreshJob = null
        templeExchangeJob?.cancel()
        templeExchangeJob = null
        recipeIdentifyJob?.cancel()
        recipeIdentifyJob = null
        // Loading and submitting flags are reset here because their jobs were just cancelled and
        // nothing else would clear them.
        vm.updateTempleUpper {
            it.copy(
                loading = false,
                furnaceComposeLoading = false,
                submittingFurnaceCompose = false,
                templeDecomposeLoading = false,
                submittingTempleDecompose = false,
                templeWorshipLoading = false,
                templeWorshipLoadingLine = false,
                submittingTempleWorship = false,
                templeExchangeRefreshingNpcQuests = false,
                submittingNpcQuestId = null,
                recipeIdentifyLoading = false,
                submittingRecipeIdentify = false,
                recipeIdentifyError = null,
            )
        }
        vm.updateTempleUpper { state ->
            val furnaceState = if (shouldPreserveFurnaceDialog) {
                state
            } else {
                state.copy(
                    furnaceComposeDialog = null,
                    furnaceComposeVisible = false,
                    furnaceComposeError = null,
                )
            }
            // templeDecomposeLoading is cleared in both branches. A preserved dialog keeps its
            // material and result but never a spinner.
            if (shouldPreserveTempleDecomposeDialog) {
                furnaceState.copy(
                    templeDecomposeLoading = false,
                )
            } else {
                furnaceState.copy(
                    templeDecomposeLoading = false,
                    templeDecomposeDialog = null,
                    templeDecomposeLastResult = null,
                    templeDecomposeError = null,
                )
            }
        }
        vm.updateDialogs {
            it.copy(
                showTempleDecomposePickerWarningDialog = false,
                showTempleDecomposeWarehousePickerWarningDialog = false,
                showTempleDecomposeNeedMaterialsDialog = false,
            )
        }
        // Another page may already have set itself as current. Only this page's own registration
        // is cleared.
        if (vm.currentPageActions === this) {
            vm.currentPageActions = null
        }
    }

    fun openCupboardPickerForFurnace(slotIndex: Int) {
        val dialog = vm.homeUiState.value.templeUpper.furnaceComposeDialog ?: return
        // The slots are locked while a submit is running or a result is shown.
        // composeOtherFurnaceMaterials resets them first.
        if (dialog.submitting || dialog.result != null) return
        // At most three filled slots are passed to the picker as already picked.
        val existingPicked = dialog.slots.filterNotNull().take(3)
        vm.updateHome {
            it.copy(
                cupboardPickUiState = it.cupboardPickUiState.copy(
                    pick = CupboardPickState(
                        target = CupboardPickTarget.FurnaceCompose,
                        maxCount = 1,
                        targetSlotIndex = slotIndex,
                        existingPicked = existingPicked,
                        excludedItemCodes = emptyList(),
                    ),
                ),
            )
        }
        navigateTo(Screen.CupboardPicker)
    }

    fun closeFurnaceComposeDialog() {
        if (vm.homeUiState.value.templeUpper.furnaceComposeDialog?.submitting == true) return
        vm.updateTempleUpper {
            it.copy(
                furnaceComposeDialog = null,
                furnaceComposeVisible = false,
                furnaceComposeError = null,
            )
        }
    }

    fun clearFurnaceComposeSlot(index: Int) {
        vm.updateTempleUpper {
            val current = it.furnaceComposeDialog ?: return@updateTempleUpper it
            // An out-of-range index leaves the state untouched.
            if (index !in current.slots.indices) return@updateTempleUpper it
            // Any shown result is dropped because it no longer matches the slots.
            it.copy(
                furnaceComposeDialog = current.copy(
                    slots = current.slots.mapIndexed { i, item ->
                        if (i == index) null else item
                    },
                    result = null,
                ),
            )
        }
    }

    /**
     * This is only allowed once a result exists. Every slot is emptied but the slot count is kept.
     */
    fun composeOtherFurnaceMaterials() {
        val dialog = vm.homeUiState.value.templeUpper.furnaceComposeDialog ?: return
        if (dialog.submitting || dialog.result == null) return
        vm.updateTempleUpper {
            val current = it.furnaceComposeDialog ?: return@updateTempleUpper it
            it.copy(
                furnaceComposeDialog = current.copy(
                    slots = current.slots.map { null },
                    poolFilter = null,
                    result = null,
                ),
            )
        }
        // The slots are cleared before the picker opens, so its existingPicked list is empty and
        // picking starts at slot 0.
        openCupboardPickerForFurnace(0)
    }

    fun closeTempleDecomposeDialog() {
        if (vm.homeUiState.value.templeUpper.templeDecomposeDialog?.submitting == true) return
        vm.updateTempleUpper { it.copy(templeDecomposeDialog = null, templeDecomposeError = null) }
    }

    fun clearTempleDecomposeMaterial() {
        vm.updateTempleUpper { state ->
            state.copy(
                templeDecomposeDialog = state.templeDecomposeDialog?.copy(material = null, result = null),
                templeDecomposeError = null,
            )
        }
    }

    fun openCupboardPickerForTempleDecompose() {
        val dialog = vm.homeUiState.value.templeUpper.templeDecomposeDialog ?: return
        if (dialog.submitting) return
        // A shown result means the last decompose finished. Opening the picker discards that
        // material and result together with setting the pick, all in one update.
        val clearResult = dialog.result != null
        // The previous item code is only kept as pre-picked when the old material came from the
        // cupboard.
        val previousMaterial = dialog.material as? TempleDecomposeCupboardMaterial
        vm.updateHome {
            it.copy(
                cupboardPickUiState = it.cupboardPickUiState.copy(
                    pick = CupboardPickState(
                        target = CupboardPickTarget.TempleDecompose,
                        maxCount = 1,
                        existingPickedKeys = previousMaterial
                            ?.disassembly
                            ?.takeOver
                            ?.primaryItemCode
                            ?.let(::listOf)
                            .orEmpty(),
                    ),
                ),
                templeUpper = if (clearResult) {
                    it.templeUpper.copy(
                        templeDecomposeDialog = it.templeUpper.templeDecomposeDialog?.copy(material = null, result = null),
                        templeDecomposeError = null,
                    )
                } else {
                    it.templeUpper.copy(templeDecomposeError = null)
                },
            )
        }
        navigateTo(Screen.CupboardPicker)
    }

    fun openWarehousePickerForTempleDecompose() {
        val dialog = vm.homeUiState.value.templeUpper.templeDecomposeDialog ?: return
        if (dialog.submitting) return
        val clearResult = dialog.result != null
        // The previous code is only kept as pre-picked when the old material came from the
        // warehouse.
        val previousMaterial = dialog.material as? TempleDecomposeWarehouseMaterial
        vm.updateHome {
            it.copy(
                warehousePicker = it.warehousePicker.copy(
                    warehousePick = WarehousePickState(
                        target = WarehousePickTarget.TempleDecompose,
                        typeFilter = null,
                        maxCount = 1,
                        excludedCodes = emptyList(),
                        existingPickedCodes = previousMaterial?.warehouse?.primaryCode?.let(::listOf).orEmpty(),
                        preserveOverlayState = true,
                    ),
                ),
                templeUpper = if (clearResult) {
                    it.templeUpper.copy(
                        templeDecomposeDialog = it.templeUpper.templeDecomposeDialog?.copy(material = null, result = null),
                        templeDecomposeError = null,
                    )
                } else {
                    it.templeUpper.copy(templeDecomposeError = null)
                },
            )
        }
        // The screen is switched first, then the picker data is loaded if it is not already
        // present.
        navigateTo(Screen.WarehousePicker)
        vm.warehousePickerActions.ensurePickerDataLoaded()
    }

    /**
     * The three guards stop a second open while a dialog is showing, a load is flagged, or the
     * fetch job is still running.
     */
    fun openFurnaceComposeDialog() {
        val current = vm.homeUiState.value
        if (current.templeUpper.furnaceComposeDialog != null) return
        if (current.templeUpper.furnaceComposeLoading) return
        if (furnaceComposeJob?.isActive == true) return
        // The dialog stays null with visible and loading set, so the view shows a loading state
        // until getCompose returns.
        vm.updateTempleUpper {
            it.copy(
                furnaceComposeDialog = null,
                furnaceComposeError = null,
                furnaceComposeVisible = true,
                furnaceComposeLoading = true,
            )
        }
        furnaceComposeJob = vmScope.launch {
            when (val result = templeRepository.getCompose()) {
                is ApiResult.Ok -> {
                    // onLeave clears currentPageActions, so a reply that arrives after leaving is
                    // dropped rather than reopening the dialog.
                    if (vm.currentPageActions !== this@TempleUpperActions) return@launch
                    vm.updateHome {
                        it.copy(
                            templeUpper = it.templeUpper.copy(
                                furnaceComposeDialog = result.data,
                                furnaceComposeLoading = false,
                            ),
                        )
                    }
                }
                is ApiResult.Err -> {
                    // The toast is skipped after leaving, for the same reason as the success
                    // branch.
                    if (vm.currentPageActions !== this@TempleUpperActions) return@launch
                    vm.updateTempleUpper {
                        it.copy(
                            furnaceComposeLoading = false,
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    private companion object {
        /**
         * These are the goods codes that identify recipe items.
         */
        private val RECIPE_IDENTIFY_GOODS_CODES = setOf("PROP_MYSTERY_RECIPE", "PROP_TASTY_STAMP", "PROP_CHEF_JADE_SEAL")
    }
}
