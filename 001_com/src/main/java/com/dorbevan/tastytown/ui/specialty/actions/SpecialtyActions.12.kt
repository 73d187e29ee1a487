package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.SpecialtyRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookOccupiedDishUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookReplaceConfirmDialogUi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// This file is part 12 of 20 of the SpecialtyActions class. It holds the cook-execute flow,
// the cook-method detail loading and the dialog dismiss handlers. Its other members live in
// the other parts. Members used here, declared in other parts:
//   private fun findSpecialtyItem(recipeId: String): SpecialtyRecipeItem?
//   private fun SpecialtyCookResultDialogUi.toOccupiedDishUi(): SpecialtyCookOccupiedDishUi
class SpecialtyActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val specialtyRepo: SpecialtyRepository
) : FeatureActions {

    private var cookExecuteJob: Job? = null
    private var cookMethodDetailLoadJob: Job? = null

    private fun executeCookFromDetail(recipeId: String, discardCurrent: Boolean) {
        val cur = vm.homeUiState.value.specialty
        // Looks in cookItems first, then in allItems.
        val cookItem = cur.cookItems.firstOrNull { it.id == recipeId } ?: cur.allItems.firstOrNull { it.id == recipeId }
        if (cookItem == null || cookItem.recipeCode.isBlank()) {
            AppEventBus.showSnack("菜谱编码缺失，请刷新后重试")
            return
        }
        // Only one cook submit may run at a time. cookSubmittingRecipeId is cleared on error,
        // after every success, and by the result and replace dialog dismiss handlers, so repeat
        // taps are ignored until one of those runs.
        if (cur.cookSubmittingRecipeId != null) return

        cookExecuteJob?.cancel()
        // Marking the recipe as submitting before the launch makes a second tap hit the guard
        // above, even before the request starts.
        vm.updateSpecialty {
            it.copy(
                cookMethodDialog = null,
                cookSubmittingRecipeId = recipeId
            )
        }
        cookExecuteJob = vmScope.launch {
            // The multiplier comes from the snapshot taken at entry, not from state read after the
            // request.
            val singleOk = when (
                val single = specialtyRepo.cookExecute(
                    recipeCode = cookItem.recipeCode,
                    multiple = cur.cookSelectedMultiplier.apiCode,
                    discardCurrent = discardCurrent
                )
            ) {
                is ApiResult.Ok -> single.data
                is ApiResult.Err -> {
                    vm.updateSpecialty {
                        it.copy(cookSubmittingRecipeId = null)
                    }
                    AppEventBus.toast(single.toast, single.message)
                    return@launch
                }
            }
            vm.updateSpecialty { latest ->
                val parsedCookDetail = singleOk.cookDetail
                // "replaceRequired" means another dish is active. Instead of a result, the user
                // gets a confirm dialog keyed by recipeId, and the shown dish falls back from
                // activeDish to currentDish to the existing value.
                val nextState = when (singleOk.mode) {
                    "replaceRequired" -> latest.copy(
                        cookSubmittingRecipeId = null,
                        cookReplaceConfirmDialog = SpecialtyCookReplaceConfirmDialogUi(
                            currentDish = singleOk.currentDish ?: SpecialtyCookOccupiedDishUi(),
                            newRecipeId = recipeId
                        ),
                        currentCookSpecialtyDish = singleOk.activeDish ?: singleOk.currentDish ?: latest.currentCookSpecialtyDish
                    )
                    else -> latest.copy(
                        cookSubmittingRecipeId = null,
                        cookReplaceConfirmDialog = null,
                        cookResultDialog = singleOk.resultDialog,
                        currentCookSpecialtyDish = singleOk.activeDish ?: singleOk.resultDialog?.toOccupiedDishUi()
                    )
                }
                // Drops any earlier detail for the same recipeId before appending, so the list
                // keeps one entry per recipe.
                if (parsedCookDetail != null) {
                    nextState.copy(
                        cookDishDetails = nextState.cookDishDetails.filterNot { it.recipeId == parsedCookDetail.recipeId } + parsedCookDetail
                    )
                } else {
                    nextState
                }
            }
            if (singleOk.message.isNotBlank()) {
                AppEventBus.showSnack(singleOk.message)
            }
        }
    }

    fun onOpenCookMethodDetail(recipeId: String) {
        val item = findSpecialtyItem(recipeId)
        if (item == null) {
            AppEventBus.showSnack("查看详细做法失败：当前菜谱数据缺失")
            return
        }
        if (item.recipeCode.isBlank()) {
            AppEventBus.showSnack("菜谱编码缺失，请刷新后重试")
            return
        }

        // Cancels any earlier load so it can't overwrite the dialog for the newer request.
        cookMethodDetailLoadJob?.cancel()
        cookMethodDetailLoadJob = vmScope.launch {
            when (val res = specialtyRepo.getCookMethodDetail(item.recipeCode)) {
                is ApiResult.Ok -> {
                    // Sets recipeId to the local item id so the dialog stays tied to the list
                    // item, whatever the response carries.
                    vm.updateSpecialty { latest ->
                        latest.copy(cookMethodDialog = res.data.dialog.copy(recipeId = item.id))
                    }
                }
                is ApiResult.Err -> {
                    AppEventBus.toast(res.toast, res.message)
                }
            }
        }
    }

    fun onDismissCookResultDialog() {
        vm.updateSpecialty { it.copy(cookResultDialog = null, cookSubmittingRecipeId = null) }
    }

    fun onDismissCookMethodDialog() {
        vm.updateSpecialty { it.copy(cookMethodDialog = null) }
    }

    fun onDismissCookReplaceConfirmDialog() {
        vm.updateSpecialty {
            it.copy(cookReplaceConfirmDialog = null, cookSubmittingRecipeId = null)
        }
    }
}
