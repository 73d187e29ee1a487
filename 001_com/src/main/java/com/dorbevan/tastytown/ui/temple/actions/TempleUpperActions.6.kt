package com.dorbevan.tastytown.ui.temple.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.TempleRepository
import com.dorbevan.tastytown.ui.cupboard.state.CupboardPickUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TempleUpperActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val templeRepository: TempleRepository,
) : NpcExchangeActions {

    private var furnaceComposeSubmitJob: Job? = null
    private var furnaceComposeSessionId: Long = 0L
    private var recipeIdentifyJob: Job? = null
    private var recipeIdentifySessionId: Long = 0L

    private fun submitFurnaceCompose(repeatCurrentMaterials: Boolean) {
        val dialog = vm.homeUiState.value.templeUpper.furnaceComposeDialog ?: return
        if (dialog.submitting) return
        // Guards against a second launch while the previous request is still running.
        if (furnaceComposeSubmitJob?.isActive == true) return
        // A repeat needs a result that allows repeating. A fresh submit is allowed only while no
        // result is shown.
        if (repeatCurrentMaterials) {
            if (dialog.result?.canRepeat != true) return
        } else {
            if (dialog.result != null) return
        }

        // Empty slots are dropped, so any null slot leaves fewer than three codes.
        val foodCodes = dialog.slots.mapNotNull { it?.id }
        if (foodCodes.size != 3) {
            AppEventBus.showSnack("请先选择三个食材")
            return
        }

        vm.updateTempleUpper { submitFurnaceComposeLambda1(it) }
        // Captured before launch; a result is applied only while isFurnaceComposeActive still
        // accepts this id, so a reply reaching a closed or restarted dialog is dropped.
        val sessionId = furnaceComposeSessionId
        furnaceComposeSubmitJob = vmScope.launch {
            when (val result = templeRepository.compose(foodCodes)) {
                is ApiResult.Ok -> {
                    if (!isFurnaceComposeActive(sessionId)) return@launch
                    vm.updateHome { state ->
                        val current = state.templeUpper.furnaceComposeDialog ?: return@updateHome state
                        state.copy(
                            cupboard = state.cupboard.copy(
                                summary = result.data.cupboardSummary,
                                items = emptyList(),
                                selectedItem = null,
                                loaded = false,
                            ),
                            cupboardPick = CupboardPickUiState(),
                            // A reward stored in the warehouse invalidates its loaded list
                            warehouse = if (result.data.reward.inventoryContainer == "WAREHOUSE") {
                                state.warehouse.copy(
                                    items = emptyList(),
                                    totalCount = 0,
                                    loaded = false,
                                    page = 1,
                                    error = null,
                                )
                            } else {
                                state.warehouse
                            },
                            templeUpper = state.templeUpper.copy(
                                furnaceComposeDialog = current.copy(
                                    submitting = false,
                                    result = result.data,
                                ),
                            ),
                        )
                    }
                }

                is ApiResult.Err -> {
                    if (!isFurnaceComposeActive(sessionId)) return@launch
                    // On failure the slots go back to three empties and both the cupboard and
                    // warehouse lists are marked unloaded, so the player must pick all three foods
                    // again.
                    vm.updateHome { state ->
                        val current = state.templeUpper.furnaceComposeDialog ?: return@updateHome state
                        state.copy(
                            cupboard = state.cupboard.copy(
                                items = emptyList(),
                                selectedItem = null,
                                loaded = false,
                            ),
                            cupboardPick = CupboardPickUiState(),
                            warehouse = state.warehouse.copy(
                                items = emptyList(),
                                totalCount = 0,
                                loaded = false,
                                page = 1,
                                error = null,
                            ),
                            templeUpper = state.templeUpper.copy(
                                furnaceComposeDialog = current.copy(
                                    slots = listOf(null, null, null),
                                    submitting = false,
                                    result = null,
                                ),
                            ),
                        )
                    }
                    // The toast is shown only after the state reset, and only when the session
                    // check above passed.
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun openRecipeIdentify() {
        if (vm.homeUiState.value.templeUpper.recipeIdentifyLoading) return
        // A new session starts on every open, so results from an earlier open are not applied to
        // this one.
        recipeIdentifySessionId += 1
        loadRecipeIdentify(preserveSelection = false)
    }

    fun closeRecipeIdentify() {
        val state = vm.homeUiState.value.templeUpper.recipeIdentify
        // Closing is refused while a submission is in flight.
        if (state?.submitting == true) return
        recipeIdentifyJob?.cancel()
        recipeIdentifyJob = null
        // Bumping the id after cancelling means any load still finishing for the old session is
        // ignored.
        recipeIdentifySessionId += 1
        vm.updateTempleUpper { closeRecipeIdentifyLambda0(it) }
    }

    fun closeRecipeIdentifyResult() {
        recipeIdentifySessionId += 1
        vm.updateTempleUpper { closeRecipeIdentifyResultLambda0(it) }
    }

    fun continueRecipeIdentify() {
        vm.updateTempleUpper { continueRecipeIdentifyLambda0(it) }
    }

    fun goLearnSpecialFromIdentifyResult() {
        // Read before closeRecipeIdentifyResult updates state. Falls back to 0 when there is no
        // result or reward.
        val daoNo = vm.homeUiState.value.templeUpper.recipeIdentifyResult?.reward?.daoNo ?: 0
        closeRecipeIdentifyResult()
        vm.specialtyActions.openLearnTabFromIdentifyResult(daoNo)
    }

    fun switchRecipeIdentifyMethod(methodCode: String) {
        vm.updateTempleUpper { switchRecipeIdentifyMethodLambda0(methodCode, it) }
    }

    fun selectRecipeIdentifyQuantity(quantity: Int) {
        vm.updateTempleUpper { selectRecipeIdentifyQuantityLambda0(quantity, it) }
    }

    fun updateRecipeIdentifyCustomAmount(text: String) {
        vm.updateTempleUpper { updateRecipeIdentifyCustomAmountLambda0(text, it) }
    }

    fun purchaseMysteryRecipe() {
        // A missing recipe or code still reaches openPurchase, as an empty code.
        val goodsCode = vm.homeUiState.value.templeUpper.recipeIdentify?.mysteryRecipe?.purchaseGoodsCode.orEmpty()
        openPurchase(goodsCode)
    }

    fun purchaseSelectedRecipeIdentifyMethod() {
        val goodsCode = vm.homeUiState.value.templeUpper.recipeIdentify?.selectedMethod?.purchaseGoodsCode.orEmpty()
        openPurchase(goodsCode)
    }

}
