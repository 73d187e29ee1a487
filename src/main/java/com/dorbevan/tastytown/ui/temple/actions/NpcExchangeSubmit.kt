package com.dorbevan.tastytown.ui.temple.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.ExchangeRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.ToastGravity
import com.dorbevan.tastytown.ui.temple.contract.NpcExchangeOffer
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Handles one press of the exchange dialog. If the offer can be exchanged, it runs the exchange
 * and then reloads the offer; if needsRefresh is set, it goes straight to the reload. After each
 * suspension it checks again that the same page and the same offer object are still shown, so a
 * late result cannot change a dialog the user has left.
 */
internal suspend fun submitNpcExchange(
    vm: HomeViewModel,
    repository: ExchangeRepository,
    sceneCode: String,
    source: FeatureActions,
    onRefreshJob: (Job?) -> Unit,
    onSuccess: () -> Unit = {},
) {
    // The dialog still shows this very offer on the page that started the exchange.
    fun isCurrent(offer: NpcExchangeOffer): Boolean =
        vm.currentPageActions === source && vm.homeUiState.value.dialogs.npcExchangeDialog?.offer === offer

    val dialog = vm.homeUiState.value.dialogs.npcExchangeDialog ?: return
    val offer = dialog.offer
    // A busy dialog already has a request in flight, so a second press does nothing, and a press
    // from a page other than source is dropped.
    if (dialog.busy || vm.currentPageActions !== source) return
    // A refresh is allowed even for an offer that cannot be exchanged; only an exchange attempt on
    // it is stopped, and the reason is shown.
    if (!dialog.needsRefresh && !offer.canExchange) {
        showExchangeToast(offer.unavailableReason)
        return
    }
    // Setting busy before the first suspension makes any re-entry stop at the busy check above.
    vm.updateDialogs { it.copy(npcExchangeDialog = dialog.copy(busy = true)) }
    // Set only after a successful exchange; it picks the wording of the refresh-failure toast and
    // hides the plain refresh-success toast.
    var highProbability = false
    if (!dialog.needsRefresh) {
        when (val result = repository.execute(sceneCode, offer.exchangeCode, offer.versionNo, offer.quantity, offer.activityCode)) {
            is ApiResult.Ok -> {
                highProbability = true
                showExchangeToast(result.data.message, success = true)
                // The success toast is shown even if the dialog has changed, but state is updated
                // only while the same offer is still shown.
                if (!isCurrent(offer)) return
                vm.updateHome { home ->
                    val points = result.data.activityPoints
                    // Only an activity already in pointsByActivity gets its balance replaced;
                    // points for a code not in the map leave the map unchanged.
                    val current = points?.let { home.townActivity.pointsByActivity[it.activityCode] }
                    home.copy(townActivity = home.townActivity.copy(
                        pointsByActivity = if (points != null && current != null) {
                            home.townActivity.pointsByActivity + (points.activityCode to current.copy(balance = points.balance))
                        } else {
                            home.townActivity.pointsByActivity
                        },
                    ))
                }
                onSuccess()
            }
            is ApiResult.Err -> {
                showExchangeToast(result.message, result.toast)
                if (isCurrent(offer)) {
                    // With needsRefresh set, the next press skips the exchange and only reloads.
                    vm.updateDialogs { it.copy(npcExchangeDialog = dialog.copy(busy = false, needsRefresh = true)) }
                }
                return
            }
        }
    }
    if (!isCurrent(offer)) return
    // Reload the offer so the dialog shows the server's current state.
    vm.updateDialogs { it.copy(npcExchangeDialog = dialog.copy(busy = true, needsRefresh = true)) }
    // The detail request runs as a child job that is passed to onRefreshJob, so the caller can
    // hold or cancel it. The finally block clears it whether the await returns, fails or is
    // cancelled.
    when (val result = coroutineScope {
        val job = async { repository.getDetail(sceneCode, offer.exchangeCode, offer.quantity, offer.activityCode) }
        onRefreshJob(job)
        try {
            job.await()
        } finally {
            onRefreshJob(null)
        }
    }) {
        is ApiResult.Ok -> {
            if (!isCurrent(offer)) return
            // A reloaded offer that belongs to another activity is not shown; the old offer stays,
            // and the dialog keeps asking for a refresh.
            if (result.data.activityCode != offer.activityCode) {
                vm.updateDialogs { it.copy(npcExchangeDialog = dialog.copy(busy = false, needsRefresh = true)) }
                showExchangeToast("所属活动已变化，请关闭后重新打开")
                return
            }
            // The new offer object fails any isCurrent check still pending against the old offer,
            // so older in-flight calls stop touching the dialog.
            vm.updateDialogs { it.copy(npcExchangeDialog = dialog.copy(offer = result.data, busy = false, needsRefresh = false)) }
            if (!highProbability) showExchangeToast("兑换信息已刷新", success = true)
        }
        is ApiResult.Err -> {
            if (!isCurrent(offer)) return
            vm.updateDialogs { it.copy(npcExchangeDialog = dialog.copy(busy = false, needsRefresh = true)) }
            showExchangeToast(if (highProbability) "兑换成功，信息刷新失败，请点击刷新重试" else "信息刷新失败，请点击刷新重试")
        }
    }
}

/**
 * Shows a toast at the top, with one background colour for success and another otherwise; toast
 * goes before message in the call to AppEventBus.toast.
 */
internal fun showExchangeToast(message: String, toast: String? = null, success: Boolean = false) {
    AppEventBus.toast(
        toast,
        message,
        ToastGravity.Top,
        bgColorArgb = if (success) 0xFF4F846B else 0xFFB65E45,
    )
}
