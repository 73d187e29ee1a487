package com.dorbevan.tastytown.ui.temple.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.TempleRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.util.withAssets

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TempleUpperActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val templeRepository: TempleRepository,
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
    private var recipeIdentifyJob: Job? = null
    private var recipeIdentifySubmitJob: Job? = null
    private var recipeIdentifySessionId: Long = 0L

    fun confirmRecipeIdentify() {
        val dialog = vm.homeUiState.value.templeUpper.recipeIdentify ?: return
        if (dialog.submitting) return
        // A running submit blocks a second one even if the submitting flag was reset by a reload.
        if (recipeIdentifySubmitJob?.isActive == true) return
        val method = dialog.selectedMethod ?: return
        // The selected quantity must equal one of the method's offered quantity options, not just
        // be covered by the owned count.
        val hasRate = method.quantityOptions.any { it.quantity == dialog.selectedQuantity }
        val canIdentify = dialog.mysteryRecipe.ownedCount > 0 &&
            method.ownedCount >= dialog.selectedQuantity &&
            hasRate
        if (!canIdentify) {
            AppEventBus.showSnack("鉴定材料不足")
            return
        }

        vm.updateTempleUpper { state ->
            state.copy(recipeIdentify = state.recipeIdentify?.copy(submitting = true))
        }
        // The id is captured before launching; a later onSessionCleared changes the field, so the
        // comparison tells this request's results apart from a newer session's.
        val sessionId = recipeIdentifySessionId
        recipeIdentifySubmitJob = vmScope.launch {
            when (val result = templeRepository.identifyRecipe(
                method.methodCode,
                dialog.selectedQuantity,
            )) {
                is ApiResult.Ok -> {
                    // Assets are applied before the session check, so the global balance reflects
                    // the spend even when the dialog's own result is dropped.
                    vm.updateGlobal { it.withAssets(result.data.assets) }
                    // Results of a session that was cleared meanwhile are dropped.
                    if (!isRecipeIdentifyActive(sessionId)) return@launch
                    vm.updateTempleUpper { state ->
                        val current = state.recipeIdentify ?: return@updateTempleUpper state
                        state.copy(
                            recipeIdentify = applyIdentifyResultCounts(current, result.data.data),
                            recipeIdentifyResult = result.data.data,
                        )
                    }
                }

                is ApiResult.Err -> {
                    // Errors from a cleared session show no toast and trigger no reload.
                    if (!isRecipeIdentifyActive(sessionId)) return@launch
                    vm.updateTempleUpper { state ->
                        state.copy(
                            recipeIdentify = state.recipeIdentify?.copy(submitting = false),
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                    // Reloading keeps the user's choices while refreshing owned counts that may
                    // have caused the failure.
                    loadRecipeIdentify(preserveSelection = true)
                }
            }
        }
    }

    override fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean {
        // The purchase is only claimed when this page is current and the identify dialog is open;
        // returning false leaves it to other handlers.
        if (goodsCode in RECIPE_IDENTIFY_GOODS_CODES &&
            vm.currentPageActions === this &&
            vm.homeUiState.value.templeUpper.recipeIdentify != null
        ) {
            loadRecipeIdentify(preserveSelection = true)
            return true
        }
        return false
    }

    override fun onSessionCleared() {
        // Bumping every session id first makes any in-flight result fail its session check, even
        // if it arrives after its job was cancelled.
        furnaceComposeSessionId += 1L
        templeDecomposeSessionId += 1L
        templeWorshipSessionId += 1L
        recipeIdentifySessionId += 1L

        loadJob?.cancel()
        loadJob = null
        furnaceComposeJob?.cancel()
        furnaceComposeJob = null
        furnaceComposeSubmitJob?.cancel()
        furnaceComposeSubmitJob = null
        templeDecomposeJob?.cancel()
        templeDecomposeJob = null
        templeDecomposeSubmitJob?.cancel()
        templeDecomposeSubmitJob = null
        templeWorshipJob?.cancel()
        templeWorshipJob = null
        templeWorshipSubmitJob?.cancel()
        templeWorshipSubmitJob = null
        templeExchangeJob?.cancel()
        templeExchangeJob = null
        templeExchangeSubmitJob?.cancel()
        templeExchangeSubmitJob = null
        recipeIdentifyJob?.cancel()
        recipeIdentifyJob = null
        recipeIdentifySubmitJob?.cancel()
        recipeIdentifySubmitJob = null
    }

    private fun loadRecipeIdentify(preserveSelection: Boolean) {
        // Only the latest load may write state; an older response would otherwise overwrite a
        // newer one.
        recipeIdentifyJob?.cancel()
        // Read before the update below, because a non-preserving update sets the dialog to null.
        val previous = vm.homeUiState.value.templeUpper.recipeIdentify
        vm.updateTempleUpper {
            it.copy(
                recipeIdentify = if (preserveSelection) it.recipeIdentify else null,
                recipeIdentifyLoading = true,
            )
        }
        recipeIdentifyJob = vmScope.launch {
            when (val result = templeRepository.getRecipeIdentify()) {
                is ApiResult.Ok -> {
                    val dialog = if (preserveSelection && previous != null) {
                        preserveRecipeIdentifySelection(result.data, previous)
                    } else {
                        result.data
                    }
                    vm.updateTempleUpper { state ->
                        state.copy(
                            recipeIdentifyLoading = false,
                            recipeIdentify = dialog.copy(submitting = false),
                        )
                    }
                }

                is ApiResult.Err -> {
                    vm.updateTempleUpper { state ->
                        state.copy(recipeIdentifyLoading = false)
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * True only for the current worship session and while this object is the current page's
     * actions.
     */
    private fun isTempleWorshipPageActive(sessionId: Long): Boolean {
        return templeWorshipSessionId == sessionId && vm.currentPageActions === this
    }
}
