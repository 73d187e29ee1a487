/*
 * Runs the operate page. Entering registers these actions as the home view model's current page
 * handler and loads the operate detail from the repository into the operate state. A successful
 * load starts a one-second countdown that writes the remaining seconds into the KPI and reloads
 * the detail at zero, so load and ticker re-arm each other while the page is shown. Leaving
 * cancels both jobs. Bonus codes from the page route to the recipe screen, the cook tab, a reset
 * kitchenware warehouse view, or back to home.
 */
package com.dorbevan.tastytown.ui.operate.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.HomeRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseSubTab
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseTab

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class OperateActions(
    internal val homeVm: HomeViewModel,
    private val scope: CoroutineScope,
    private val repository: HomeRepository = HomeRepository
) : FeatureActions {
    /**
     * Both jobs run in the given scope, and each start cancels the previous job of its kind, so at
     * most one of each is live.
     */
    private var loadJob: Job? = null
    private var tickerJob: Job? = null

    override fun onEnter() {
        homeVm.currentPageActions = this
        loadDetail()
    }

    override fun onLeave() {
        loadJob?.cancel()
        loadJob = null
        tickerJob?.cancel()
        tickerJob = null
        // The identity check leaves another actions object registered if it replaced this one
        // before leave ran.
        if (homeVm.currentPageActions === this) homeVm.currentPageActions = null
    }

    fun onNavigateUp() {
        onLeave()
        homeVm.onNavigateUp()
    }

    override fun navigateTo(screen: Screen) { homeVm.navigateTo(screen) }

    fun onClickBonusAction(bonusCode: String) {
        when (bonusCode) {
            "GOLDEN_DISH" -> navigateTo(Screen.Recipe)
            "SPECIALTY_DISH" -> homeVm.specialtyActions.openCookTab()
            "KITCHENWARE" -> {
                // Puts the warehouse on the kitchenware tab at page 1, with an empty subtab and no
                // goods, loading flag or error, before navigating there.
                homeVm.updateWarehouse {
                    it.copy(
                        warehouseCurrentTab = WarehouseTab("KITCHENWARE", "厨具"),
                        warehouseCurrentSubTab = WarehouseSubTab("", ""),
                        warehouseGoods = emptyList(),
                        warehouseLoading = false,
                        warehouseCurrentPage = 1,
                        warehouseError = null
                    )
                }
                navigateTo(Screen.Warehouse)
            }
            "POSTER", "TROPHY" -> {
                // Pops back to an existing Home entry instead of pushing a second one, and
                // navigates to Home only when the backstack holds none.
                val hasHomeBackstack = homeVm.homeUiState.value.nav.backstack.any { it is Screen.Home }
                if (hasHomeBackstack) homeVm.popTo { it is Screen.Home } else navigateTo(Screen.Home)
            }
            "OTHER" -> Unit
            else -> Unit
        }
    }

    override fun onSessionCleared() {
        super.onSessionCleared()
    }

    override fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean {
        return super.onGlobalPurchaseSuccess(goodsCode, grantedQuantity)
    }

    private fun loadDetail() {
        loadJob?.cancel()
        // Cancelling the earlier load means only the latest request writes its result into the
        // state.
        homeVm.updateOperate { it.copy(loading = true, error = null) }
        loadJob = scope.launch {
            when (val result = repository.getOperateDetail()) {
                is ApiResult.Ok -> {
                    homeVm.updateOperate { st ->
                        val detail = result.data
                        st.copy(
                            loading = false,
                            error = null,
                            currentRoundNo = detail.currentRoundNo,
                            displayRoundNo = detail.displayRoundNo,
                            hasRecord = detail.hasRecord,
                            kpi = detail.kpi,
                            settlement = detail.settlement,
                            summary = detail.summary,
                            bonusRows = detail.bonusRows
                        )
                    }
                    // The countdown is started only after the detail is stored, using the seconds
                    // the server returned.
                    restartTicker(result.data.kpi.remainingSeconds)
                }
                is ApiResult.Err -> {
                    homeVm.updateOperate { it.copy(loading = false, error = result.message) }
                    // The failure message is recorded in the state and also shown as a toast.
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    // Counts the remaining seconds down once a second and reloads the detail when it reaches zero.
    private fun restartTicker(remainingSeconds: Int) {
        tickerJob?.cancel()
        // A zero or negative count starts no ticker; the next load of the detail supplies the next
        // countdown.
        var current = remainingSeconds.coerceAtLeast(0)
        if (current <= 0) {
            tickerJob = null
            return
        }
        tickerJob = scope.launch {
            while (isActive) {
                delay(1_000)
                current = (current - 1).coerceAtLeast(0)
                var ended = false
                // The ended flag is set inside the update from the same value written to the
                // state, then read after the update returns. For example, starting from 2, the
                // first tick writes 1 and the second writes 0 and sets ended, which triggers a
                // reload.
                homeVm.updateOperate { st ->
                    ended = current == 0
                    st.copy(kpi = st.kpi.copy(remainingSeconds = current))
                }
                if (ended) {
                    // loadDetail does not cancel this ticker. Without the return, the loop would
                    // keep writing 0 and reloading every second.
                    loadDetail()
                    return@launch
                }
            }
        }
    }
}
