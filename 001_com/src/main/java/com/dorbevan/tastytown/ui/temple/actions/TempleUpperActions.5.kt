package com.dorbevan.tastytown.ui.temple.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.TempleRepository
import com.dorbevan.tastytown.ui.cupboard.state.CupboardPickUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.temple.contract.TempleDecomposeCupboardMaterial
import com.dorbevan.tastytown.ui.temple.contract.TempleDecomposeWarehouseMaterial

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 圣堂（上层）侧动作。
 *
 * 内部直调 vm.homeUiState / vm.updateHome / vm.updateTempleUpper。
 */
class TempleUpperActions(
    val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    val templeRepository: TempleRepository,
) : NpcExchangeActions {

    // ===== 圣堂材料分解 =====

    /** 当前分解 session id；在途请求返回时据此判断结果是否仍然有效。 */
    private var templeDecomposeSessionId = 0L
    private var templeDecomposeSubmitJob: Job? = null

    private fun submitTempleDecompose(repeatCurrentMaterial: Boolean) {
        val dialog = vm.homeUiState.value.templeUpper.templeDecomposeDialog ?: return
        // Either the flag or a live job blocks a second submit, so a double tap sends only one
        // request.
        if (dialog.submitting || templeDecomposeSubmitJob?.isActive == true) return
        // A first submit is allowed only while there is no result. Once a result exists, only the
        // repeat path may send again.
        if (!repeatCurrentMaterial && dialog.result != null) return
        // A repeat is charged at the cost in the last result, and a first submit at the dialog's
        // cost. With no cost known, the stamina check is skipped.
        val cost = dialog.result?.energyCost ?: dialog.energyCost
        if (cost != null && vm.homeUiState.value.globalUiState.stamina < cost) {
            AppEventBus.showSnack("体力不足")
            return
        }
        if (repeatCurrentMaterial) {
            val result = dialog.result ?: return
            if (!result.canRepeat) {
                AppEventBus.showSnack(result.repeatUnavailableReason)
                return
            }
        }
        val material = dialog.material
        if (material == null) {
            AppEventBus.showSnack("请先选择一个分解材料")
            return
        }
        // Recycle goods are sent by instance id with no card id. Normal food is sent by card id
        // with no goods id.
        val (type, cardId, goodsId) = when (material) {
            is TempleDecomposeCupboardMaterial -> if (material.isRecycleGoods) {
                val goodsId = material.meta.userGoodsId
                if (goodsId == null) {
                    AppEventBus.showSnack("物品实例信息已失效，请重新选择")
                    return
                }
                Triple("RECYCLE_GOODS", null, goodsId)
            } else {
                Triple("NORMAL_FOOD", material.id, null)
            }
            is TempleDecomposeWarehouseMaterial -> {
                // A warehouse id that is not numeric cannot be sent as a goods id, so the user
                // must pick the material again.
                val goodsId = material.id.toLongOrNull()
                if (goodsId == null) {
                    AppEventBus.showSnack("物品实例信息已失效，请重新选择")
                    return
                }
                Triple("RECYCLE_GOODS", null, goodsId)
            }
        }
        // The dialog is marked submitting before the request starts, so the guard above holds
        // while it is in flight.
        vm.updateTempleUpper {
            it.copy(templeDecomposeDialog = it.templeDecomposeDialog?.copy(submitting = true))
        }
        // The session id is captured before launch. A result that comes back after the session id
        // changes is dropped, so a reopened dialog never shows an older request's outcome.
        val sessionId = templeDecomposeSessionId
        templeDecomposeSubmitJob = vmScope.launch {
            when (val r = templeRepository.decompose(type, cardId, goodsId)) {
                is ApiResult.Ok -> {
                    if (!isTempleDecomposeActive(sessionId)) return@launch
                    vm.updateHome { state ->
                        val current = state.templeUpper.templeDecomposeDialog ?: return@updateHome state
                        // Gold changes only when the rewards include a GOLD entry. Otherwise the
                        // current coin count is kept.
                        val gold = r.data.rewards.firstOrNull { it.rewardType == "GOLD" }?.ownedCountAfter
                        val updatedMaterial = when (val selected = current.material) {
                            is TempleDecomposeCupboardMaterial ->
                                TempleDecomposeCupboardMaterial(
                                    selected.meta.copy(foodCount = r.data.remainingMaterialCount),
                                )
                            is TempleDecomposeWarehouseMaterial ->
                                selected.copy(foodCount = r.data.remainingMaterialCount)
                            null -> null
                        }
                        // The cached cupboard and warehouse lists are emptied and the page reset
                        // to 1, so they reload with counts after the decomposition.
                        state.copy(
                            globalUiState = state.globalUiState.copy(
                                goldCoins = gold ?: state.globalUiState.goldCoins,
                                stamina = r.data.stamina,
                            ),
                            cupboard = state.cupboard.copy(
                                summary = r.data.cupboardSummary,
                                cupboardFoods = emptyList(),
                                cupboardError = null,
                                cupboardLoading = false,
                            ),
                            cupboardPickUiState = CupboardPickUiState(),
                            warehouse = state.warehouse.copy(
                                warehouseFilteredFoods = emptyList(),
                                warehouseFilteredCount = 0,
                                furnacePickerLoading = false,
                                warehousePage = 1,
                                warehouseError = null,
                            ),
                            templeUpper = state.templeUpper.copy(
                                templeDecomposeDialog = current.copy(
                                    material = updatedMaterial,
                                    result = r.data,
                                    submitting = false,
                                ),
                            ),
                        )
                    }
                }
                is ApiResult.Err -> {
                    // On failure the material and result are cleared, so the user must choose a
                    // material again before retrying.
                    if (!isTempleDecomposeActive(sessionId)) return@launch
                    vm.updateHome { state ->
                        val current = state.templeUpper.templeDecomposeDialog ?: return@updateHome state
                        state.copy(
                            cupboard = state.cupboard.copy(
                                cupboardFoods = emptyList(),
                                cupboardError = null,
                                cupboardLoading = false,
                            ),
                            cupboardPickUiState = CupboardPickUiState(),
                            warehouse = state.warehouse.copy(
                                warehouseFilteredFoods = emptyList(),
                                warehouseFilteredCount = 0,
                                furnacePickerLoading = false,
                                warehousePage = 1,
                                warehouseError = null,
                            ),
                            templeUpper = state.templeUpper.copy(
                                templeDecomposeDialog = current.copy(
                                    material = null,
                                    result = null,
                                    submitting = false,
                                ),
                            ),
                        )
                    }
                    // This toast appears only when the session is still active.
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }

    fun confirmFurnaceCompose() = submitFurnaceCompose(repeatCurrentMaterials = false)

    fun repeatFurnaceCompose() = submitFurnaceCompose(repeatCurrentMaterials = true)

}
