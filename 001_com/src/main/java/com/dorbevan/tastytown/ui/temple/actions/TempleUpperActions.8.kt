package com.dorbevan.tastytown.ui.temple.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardPickState
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardPickTarget
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardTab
import com.dorbevan.tastytown.ui.cupboard.contract.PickCandidateMeta
import com.dorbevan.tastytown.ui.cupboard.state.CupboardPickUiState
import com.dorbevan.tastytown.ui.home.HomeUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.state.GlobalDialogsState
import com.dorbevan.tastytown.ui.temple.contract.TempleDecomposeCupboardMaterial
import com.dorbevan.tastytown.ui.temple.contract.TempleDecomposeWarehouseMaterial
import com.dorbevan.tastytown.ui.temple.state.TempleUpperUiState
import com.dorbevan.tastytown.ui.warehouse.contract.PickTab
import com.dorbevan.tastytown.ui.warehouse.contract.WarehousePickCandidateMeta
import com.dorbevan.tastytown.ui.warehouse.contract.WarehousePickState
import com.dorbevan.tastytown.ui.warehouse.contract.WarehousePickTarget
import com.dorbevan.tastytown.ui.warehouse.state.WarehousePickerUiState
import kotlinx.coroutines.Job

/**
 * Temple upper screen actions that delegate to HomeViewModel. The private helpers are pure
 * transforms that return copied state and never write it themselves.
 */
class TempleUpperActions(private val vm: HomeViewModel) : NpcExchangeActions {

    private var templeExchangeRefreshJob: Job? = null

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    fun onNavigateUp() = vm.onNavigateUp()

    private fun openPurchase(goodsCode: String) {
        // Purchases are ignored while a recipe identify request is submitting, so the purchase
        // dialog cannot open over it.
        if (vm.homeUiState.value.templeUpper.recipeIdentify?.submitting == true) return
        // A blank goods code shows a snack instead of opening the dialog with nothing to buy.
        if (goodsCode.isBlank()) {
            AppEventBus.showSnack("暂无可用的购买方式")
            return
        }
        vm.globalPurchaseActions.openGlobalPurchaseDialog(goodsCode, this)
    }

    /**
     * Resets only loading, error and blessing fields on leave. Dialogs are decided separately by
     * keepOpenDialogs.
     */
    private fun onLeave_clearTempleUpper(it: TempleUpperUiState) = it.copy(
        templeExchangeLoading = false,
        templeExchangeError = null,
        furnaceComposeLoading = false,
        templeDecomposeLoading = false,
        templeWorshipLoading = false,
        templeBlessingExpanded = false,
        templeBlessingRows = null,
        templeBlessingError = null,
    )

    // Keeps a dialog only when asked to and it is not in the middle of a submission.
    private fun keepOpenDialogs(preserveFurnaceComposeDialog: Boolean, preserveTempleDecomposeDialog: Boolean, it: TempleUpperUiState): TempleUpperUiState {
        val furnaceDlg = it.furnaceComposeDialog?.takeIf { dialog -> preserveFurnaceComposeDialog && !dialog.submitting }
        val templeDlg = it.templeDecomposeDialog?.takeIf { dialog -> preserveTempleDecomposeDialog && !dialog.submitting }
        return it.copy(
            furnaceComposeDialog = furnaceDlg,
            furnacePickSlotIndex = if (preserveFurnaceComposeDialog) it.furnacePickSlotIndex else null,
            templeDecomposeDialog = templeDlg,
            templeWorshipDialog = null,
        )
    }

    private fun onLeave_clearNpcExchangeDialog(it: GlobalDialogsState) = it.copy(
        npcExchangeDialog = null,
    )

    private fun clearNpcExchangeDialog(it: GlobalDialogsState) = it.copy(
        npcExchangeDialog = null,
    )

    private fun cupboardPickerForFurnace(
        slotIndex: Int,
        existingPicked: List<PickCandidateMeta>,
        it: HomeUiState,
    ): HomeUiState {
        // The slot is clamped rather than rejected, so 5 becomes 2 and -1 becomes 0.
        val templeUpper = it.templeUpper.copy(furnacePickSlotIndex = slotIndex.coerceIn(0, 2))
        return it.copy(
            cupboard = it.cupboard.copy(selectedItem = null),
            cupboardPick = CupboardPickUiState(
                pick = CupboardPickState(
                    target = CupboardPickTarget.FurnaceCompose,
                    picked = existingPicked,
                ),
            ),
            templeUpper = templeUpper,
        )
    }

    private fun markDecomposeSubmitting(current: TempleUpperUiState): TempleUpperUiState {
        // Without an open decompose dialog this is a no-op and no submitting flag is set.
        val d = current.templeDecomposeDialog ?: return current
        return current.copy(templeDecomposeDialog = d.copy(submitting = true))
    }

    private fun clearDecomposeMaterial(current: TempleUpperUiState): TempleUpperUiState {
        val d = current.templeDecomposeDialog ?: return current
        // Material stays fixed while a request is in flight and while a result is shown.
        if (d.submitting) return current
        if (d.result != null) return current
        return current.copy(
            templeDecomposeDialog = d.copy(material = null),
        )
    }

    private fun showTempleDecomposeDialog(it: TempleUpperUiState) = it.copy(
        templeDecomposeLoading = true,
    )

    private fun closeTempleDecomposeDialog(it: TempleUpperUiState) = it.copy(templeDecomposeDialog = null)

    private fun clearTempleWorshipDialog(it: HomeUiState) = it.copy(
        templeUpper = it.templeUpper.copy(
            templeWorshipDialog = null,
            templeWorshipLoading = false,
        ),
    )

    private fun markWorshipPerformed(current: TempleUpperUiState): TempleUpperUiState {
        val dialog = current.templeWorshipDialog ?: return current
        return current.copy(
            templeWorshipDialog = dialog.copy(submitting = true),
        )
    }

    private fun showTempleWorshipDialog(it: TempleUpperUiState) = it.copy(
        templeWorshipLoading = true,
    )

    private fun showTempleExchange(it: TempleUpperUiState) = it.copy(
        templeExchangeLoading = true,
        templeExchangeError = null,
    )

    private fun clearFurnaceComposeDialog(it: TempleUpperUiState) = it.copy(furnaceComposeDialog = null)

    private fun showFurnaceComposeDialog(it: TempleUpperUiState) = it.copy(
        furnaceComposeLoading = true,
    )

    private fun clearFurnaceComposeSlot(slotIndex: Int, current: TempleUpperUiState): TempleUpperUiState {
        val d = current.furnaceComposeDialog ?: return current
        // Slots stay fixed while submitting and after a result. clearOtherFurnaceSlots resets them
        // once a result is shown.
        if (d.submitting) return current
        if (d.result != null) return current
        // An out-of-range index leaves state unchanged here, unlike the clamping in
        // cupboardPickerForFurnace.
        if (slotIndex !in 0..2) return current
        // Needs slots to hold at least slotIndex + 1 entries, because set() on a shorter list
        // throws IndexOutOfBoundsException.
        val slots = d.slots.toMutableList().apply { this[slotIndex] = null }
        return current.copy(
            furnaceComposeDialog = d.copy(
                slots = slots,
            ),
        )
    }

    // After a finished compose, empties all slots and drops the result so another round can start.
    private fun clearOtherFurnaceSlots(current: TempleUpperUiState): TempleUpperUiState {
        val d = current.furnaceComposeDialog ?: return current
        if (d.submitting) return current
        if (d.result == null) return current
        return current.copy(
            furnaceComposeDialog = d.copy(
                slots = listOf(null, null, null),
                result = null,
            ),
        )
    }

    private fun cupboardPickerForDecompose(
        clearPrevious: Boolean,
        existingMat: TempleDecomposeCupboardMaterial?,
        it: HomeUiState,
    ): HomeUiState {
        // No picker opens unless a decompose dialog is already showing.
        val d = it.templeUpper.templeDecomposeDialog ?: return it
        val prefill: List<PickCandidateMeta> = when {
            clearPrevious -> emptyList()
            else -> existingMat?.meta?.let { meta -> listOf(meta) } ?: emptyList()
        }
        val templeUpper = it.templeUpper.copy(
            templeDecomposeDialog = if (clearPrevious) d.copy(
                material = null,
                result = null,
            ) else d,
        )
        // The tab comes from the prefill first. When clearPrevious emptied the prefill, it comes
        // from the existing material's tab, and only then defaults to Level1.
        val initialTab = prefill.firstOrNull()?.tab ?: existingMat?.meta?.tab ?: CupboardTab.Level1
        return it.copy(
            cupboardPick = CupboardPickUiState(
                tab = initialTab,
                pick = CupboardPickState(
                    target = CupboardPickTarget.TempleDecompose,
                    picked = prefill,
                ),
            ),
            templeUpper = templeUpper,
        )
    }

    private fun warehousePickerForDecompose(
        clearPrevious: Boolean,
        existingMat: TempleDecomposeWarehouseMaterial?,
        it: HomeUiState,
    ): HomeUiState {
        // As in the cupboard picker, nothing changes without an open decompose dialog.
        val d = it.templeUpper.templeDecomposeDialog ?: return it
        val prefill: List<WarehousePickCandidateMeta> = when {
            clearPrevious -> emptyList()
            existingMat != null -> listOf(
                WarehousePickCandidateMeta(
                    existingMat.id,
                    existingMat.name,
                    PickTab(existingMat.tabCode, existingMat.tabLabel),
                    existingMat.page,
                    existingMat.ownedCount,
                    existingMat.iconUrl,
                    existingMat.recycleCoin,
                    existingMat.recycleTipMessage,
                ),
            )
            else -> emptyList()
        }
        val previousTab = existingMat?.let { material -> PickTab(material.tabCode, material.tabLabel) }
        val templeUpper = it.templeUpper.copy(
            templeDecomposeDialog = if (clearPrevious) d.copy(
                material = null,
                result = null,
            ) else d,
        )
        // Only the previous material's tab is seeded. With no material, tabs starts empty.
        val tabs = previousTab?.let { tab -> listOf(tab) } ?: emptyList()
        // The tab falls back from the prefill to the previous material's tab, and then to a
        // PickTab with empty code and label.
        val initialTab = prefill.firstOrNull()?.tab ?: previousTab ?: PickTab("", "")
        // The page falls back the same way, ending at page 1.
        val initialPage = prefill.firstOrNull()?.page ?: existingMat?.page ?: 1
        return it.copy(
            warehousePicker = WarehousePickerUiState(
                pick = WarehousePickState(WarehousePickTarget.TempleDecompose, 1, prefill),
                tabs = tabs,
                tab = initialTab,
                page = initialPage,
            ),
            templeUpper = templeUpper,
        )
    }

    /**
     * Replaces the stored reference without cancelling the job it held before.
     */
    private fun setExchangeRefreshJob(job: Job?) {
        templeExchangeRefreshJob = job
    }

}
