/*
 * Changes the quantity in an open NPC exchange dialog by asking the repository for the offer at
 * the new quantity and writing the result into the view model's dialog state. The dialog stays
 * busy while the request runs, which blocks further changes. The job is passed to onReadJob before
 * it starts and cleared when it ends. Results are dropped if the page actions or the offer changed
 * in the meantime.
 */
package com.dorbevan.tastytown.ui.temple.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.ExchangeRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

fun changeNpcExchangeQuantity(
    vm: HomeViewModel,
    scope: CoroutineScope,
    repository: ExchangeRepository,
    sceneCode: String,
    source: FeatureActions,
    quantity: Int,
    onReadJob: (Job?) -> Unit,
) {
    val dialog = vm.homeUiState.value.dialogs.npcExchangeDialog ?: return
    if (dialog.busy) return
    // Ignores calls from actions that are no longer the current page, and quantities outside
    // 1..maxQuantity.
    if (vm.currentPageActions !== source || quantity <= 0 || quantity > dialog.offer.maxQuantity) return
    // The cap is never below 1: with availableQuantity 0 it is 1, and with 3 a request for 5
    // becomes 3.
    val cappedQuantity = quantity.coerceAtMost(dialog.offer.availableQuantity.coerceAtLeast(1))
    if (cappedQuantity == dialog.offer.quantity) return
    // Setting busy makes the check above reject further changes until the job clears it.
    vm.updateDialogs { it.copy(npcExchangeDialog = dialog.copy(busy = true, showNpcPlaceholder = true)) }
    // Started lazily so the job is handed out before it can finish and reset it to null.
    val job = scope.launch(start = CoroutineStart.LAZY) {
        try {
            val offerResult = repository.getDetail(
                sceneCode = sceneCode,
                exchangeCode = dialog.offer.exchangeCode,
                quantity = cappedQuantity,
                activityCode = dialog.offer.activityCode,
            )
            ensureActive()
            if (vm.currentPageActions !== source) return@launch
            val currentDialog = vm.homeUiState.value.dialogs.npcExchangeDialog
            // Compares offers by identity so that a result for a dialog that was closed, reopened
            // or already updated is dropped.
            if (currentDialog?.offer !== dialog.offer) return@launch
            // A changed activity keeps the old offer rather than applying data from another
            // activity.
            if (offerResult is ApiResult.Ok && offerResult.data.activityCode != dialog.offer.activityCode) {
                vm.updateDialogs { it.copy(npcExchangeDialog = dialog.copy(busy = false, showNpcPlaceholder = true)) }
                showExchangeToast("所属活动已变化，请关闭后重新打开")
                return@launch
            }
            when (offerResult) {
                is ApiResult.Ok -> vm.updateDialogs {
                    it.copy(npcExchangeDialog = dialog.copy(offer = offerResult.data, busy = false, showNpcPlaceholder = false))
                }

                is ApiResult.Err -> {
                    vm.updateDialogs { it.copy(npcExchangeDialog = dialog.copy(busy = false, showNpcPlaceholder = true)) }
                    showExchangeToast(offerResult.message, offerResult.toast)
                }
            }
        } finally {
            // Runs on success, early return, error or cancellation alike.
            onReadJob(null)
        }
    }
    onReadJob(job)
    job.start()
}
