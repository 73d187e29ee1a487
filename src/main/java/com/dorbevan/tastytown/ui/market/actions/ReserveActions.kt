/*
 * Drives the reserve page: each public method starts a coroutine on the view model's scope, calls
 * MarketRepository, and writes the result into the view model's reserve state or reports it
 * through AppEventBus. Only the page load is tracked as a job; onEnter registers this object with
 * the view model and starts it, and onLeave unregisters and cancels it. Placing, accelerating and
 * claiming all reload the page after they succeed, so in-progress and claimable lists come from a
 * fresh load rather than being edited locally.
 */
package com.dorbevan.tastytown.ui.market.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.MarketRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.ToastGravity
import com.dorbevan.tastytown.ui.market.contract.ReserveSearchResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 预定页 Actions。
 *
 * 职责：
 * - loadReservePage：获取欢迎语 + 公告 + NPC URL + 预定卡状态 + 推荐 + 进行中/待领取展柜
 * - reserveSearch：食谱搜索
 * - placeReservation：立即预定
 * - claimReservation：领取展柜
 * - loadAccelerateInfo / accelerateReservation：预约加速
 * - openRechargeGoodsSelect：通过商品选择弹框走标准购买链路
 */
class ReserveActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
) : FeatureActions {

    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)

    /**
     * Each instance builds its own repository.
     */
    private val repo = MarketRepository()
    /**
     * Holds only the latest page load; search, reservation, acceleration and claim coroutines are
     * not stored and are not cancelled by onLeave.
     */
    private var loadJob: Job? = null

    override fun onEnter() {
        vm.setCurrentPageActions(this)
        loadReservePage()
    }

    override fun onLeave() {
        vm.setCurrentPageActions(null)
        loadJob?.cancel()
        loadJob = null
        // A job cancelled by onLeave never reaches its own loading = false, so the flag is reset
        // here to keep the page from staying in a loading state.
        vm.updateReserve { it.copy(loading = false) }
    }

    fun loadReservePage() {
        // Cancelling the previous load first means only the newest request writes page state, even
        // when loads are triggered back to back by the actions below.
        loadJob?.cancel()
        vm.updateReserve { it.copy(loading = true, error = null) }
        loadJob = vmScope.launch {
            when (val result = repo.getReservePage()) {
                is ApiResult.Ok -> {
                    val data = result.data
                    // Only the fields listed here are replaced; the search query, search results
                    // and the other tool fields keep their current values, and the card hours are
                    // merged into the existing tools object.
                    vm.updateReserve { s ->
                        s.copy(
                            loading = false,
                            initialized = true,
                            welcomeMessage = data.welcomeMessage,
                            announcement = data.announcement,
                            npcUrl = data.npcUrl,
                            reserveIconUrl = data.reserveIconUrl,
                            tools = s.tools.copy(cardRemainHours = data.cardRemainHours),
                            recommend = data.recommend,
                            inProgress = data.inProgress,
                            claimable = data.claimable,
                            error = null,
                        )
                    }
                }
                is ApiResult.Err -> {
                    // A null or blank toast falls back to the error message, so a toast of ""
                    // shows result.message instead.
                    val msg = result.toast.takeUnless { it.isNullOrBlank() } ?: result.message
                    vm.updateReserve { s -> s.copy(loading = false, error = msg) }
                    AppEventBus.showSnack(msg)
                }
            }
        }
    }

    /** 更新搜索输入。 */
    fun onReserveSearchInput(newValue: String) {
        vm.updateReserve { it.copy(searchQuery = newValue) }
    }

    /** 食谱搜索（去掉空白后查询）。 */
    fun reserveSearch(query: String) {
        // A blank query clears the results at once and makes no network call.
        if (query.isBlank()) {
            vm.updateReserve { it.copy(searchResults = emptyList()) }
            return
        }
        vmScope.launch {
            // Removes every run of whitespace rather than only trimming the ends, so "red  bean
            // soup" is sent as "redbeansoup".
            val normalizedQuery = query.replace(Regex("\\s+"), "")
            when (val result = repo.searchReserveFoods(normalizedQuery)) {
                is ApiResult.Ok -> {
                    vm.updateReserve { it.copy(searchResults = result.data) }
                }
                is ApiResult.Err -> {
                    // A failure updates no state, and a snackbar appears only when the error
                    // carries a non-null toast.
                    result.toast?.let { AppEventBus.showSnack(it) }
                }
            }
        }
    }

    /** 立即预定。 */
    fun placeReservation(item: ReserveSearchResult) {
        vmScope.launch {
            when (val result = repo.placeReservation(item.foodCode)) {
                is ApiResult.Ok -> {
                    AppEventBus.showSnack("预定成功：${item.name}，预计${item.needHours}小时后到货")
                    // The success payload is the card's new remaining hours, written immediately
                    // so the tools area updates before the reload finishes.
                    vm.updateReserve {
                        it.copy(tools = it.tools.copy(cardRemainHours = result.data))
                    }
                    // Reloads so the new order appears among the in-progress items.
                    loadReservePage()
                }
                is ApiResult.Err -> {
                    // A non-null toast is shown as it is, even when blank; only a null toast falls
                    // back to the message.
                    result.toast?.let { AppEventBus.showSnack(it) }
                        ?: AppEventBus.showSnack(result.message)
                }
            }
        }
    }

    /** 拉取加速费率 + 剩余时长。 */
    fun loadAccelerateInfo(
        orderId: Long,
        onResult: (ratePerMinute: Int, currentGold: Long, remainMinutes: Long, tip: String) -> Unit,
    ) {
        // onResult runs only on success; on failure the caller gets no callback and only a
        // snackbar is shown.
        vmScope.launch {
            when (val result = repo.getAccelerateInfo(orderId)) {
                is ApiResult.Ok -> {
                    val info = result.data
                    onResult(info.ratePerMinute, info.goldCoins, info.remainMinutes, info.tip)
                }
                is ApiResult.Err -> {
                    result.toast?.let { AppEventBus.showSnack(it) }
                        ?: AppEventBus.showSnack(result.message)
                }
            }
        }
    }

    /** 发起预约加速扣费。 */
    fun accelerateReservation(
        orderId: Long,
        accelerateRatio: Int,
        ratePerMinute: Int,
        remainMinutes: Long,
    ) {
        vmScope.launch {
            // The ratio, rate and remaining minutes the caller already holds, usually from
            // loadAccelerateInfo, are sent along with the order id.
            when (val result = repo.accelerateReserve(
                orderId,
                accelerateRatio,
                ratePerMinute,
                remainMinutes,
            )) {
                is ApiResult.Ok -> {
                    val data = result.data
                    AppEventBus.showSnack(data.message)
                    // The gold balance returned by the server replaces the global value, so the
                    // deduction shows outside this page as well.
                    vm.updateGlobal {
                        it.copy(goldCoins = data.goldCoins)
                    }
                    loadReservePage()
                }
                is ApiResult.Err -> {
                    result.toast?.let { AppEventBus.showSnack(it) }
                        ?: AppEventBus.showSnack(result.message)
                }
            }
        }
    }

    /** 领取展柜。 */
    fun claimReservation(claimId: Long) {
        vmScope.launch {
            when (val result = repo.claimReservation(claimId)) {
                is ApiResult.Ok -> {
                    // The second argument is empty because only the first text is needed for a
                    // success toast.
                    AppEventBus.toast("已领取到橱柜", "", ToastGravity.Top)
                    loadReservePage()
                }
                is ApiResult.Err -> {
                    // Both the optional toast and the message are passed, leaving the choice
                    // between them to AppEventBus.toast.
                    AppEventBus.toast(result.toast, result.message, ToastGravity.Top)
                }
            }
        }
    }

    /** 走通用商品选择流程（不自动购买）。 */
    fun openRechargeGoodsSelect() {
        // Opens the shared goods picker with this page's fixed goods key; the purchase itself
        // happens in that flow.
        vm.goodsActions.openGoodsSelect("MARKET_RESERVE_CARD_RECHARGE")
    }

    // ═══════════════════════════════════════════
    //  导航
    // ═══════════════════════════════════════════

    /** 返回上一页（委托给 HomeViewModel）。 */
    fun onNavigateUp() = vm.onNavigateUp()
}
