/*
 * Runs the market page of the home screen, keeping all of its data in the shared market and global
 * state of HomeViewModel. onEnter registers this object as the current page and venue, then loads
 * the page; onLeave undoes that, cancels the tracked jobs and clears daily-buy state. Daily
 * purchases take two steps: loadDailyBuyInfo fetches price info into state, and buyDaily submits
 * only while that info still matches the requested food and price. Special deals are checked
 * against the loaded round before buying. The state flags loading, dailyBuyRefreshing,
 * dailyBuySubmitting and specialBuySubmitting block overlapping requests, and identity checks on
 * currentPageActions stop late results from changing a page the user has left.
 */
package com.dorbevan.tastytown.ui.market.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.MarketRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.market.contract.SpecialDealItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MarketActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope
) : FeatureActions {
    private val repo = MarketRepository()
    /**
     * Tracks the page load so that each new load cancels the one before it and only the latest
     * result is written.
     */
    private var loadJob: Job? = null
    private var dailyBuyInfoJob: Job? = null

    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)
    /**
     * currentPageActions is set before loading because the purchase callbacks compare it by
     * identity with this instance before reloading the page.
     */
    override fun onEnter() {
        vm.currentPageActions = this
        vm.townActivityVenueActions.enterVenue("MARKET", this)
        loadMarketPage()
    }
    /**
     * Purchase coroutines are not tracked here, so they keep running after leaving; clearing
     * currentPageActions makes them skip their page updates, while their finally blocks still
     * reset the submitting flags.
     */
    override fun onLeave() {
        vm.townActivityVenueActions.leaveVenue(this)
        vm.currentPageActions = null
        loadJob?.cancel()
        loadJob = null
        dailyBuyInfoJob?.cancel()
        dailyBuyInfoJob = null
        vm.updateMarket {
            it.copy(
                dailyBuyInfo = null,
                dailyBuyRefreshing = false,
                dailyBuyNotice = ""
            )
        }
    }

    fun loadMarketPage() {
        loadJob?.cancel()
        // On failure the previously loaded fields stay in state next to the error, and a snack
        // appears only when the result carries a toast.
        loadJob = vmScope.launch {
            vm.updateMarket { it.copy(loading = true, error = null) }
            when (val r = repo.getMarketPage()) {
                is ApiResult.Ok -> {
                    val page = r.data
                    // vipLevel and the market fields are written in one update; buySpecial later
                    // reads vipLevel to choose the VIP endpoint.
                    vm.updateHome {
                        it.copy(
                            globalUiState = it.globalUiState.copy(vipLevel = page.vipLevel),
                            market = it.market.copy(
                                loading = false,
                                announcement = page.announcement,
                                welcomeMessage = page.welcomeMessage,
                                dailyItems = page.dailyItems,
                                specialRound = page.specialRound,
                                nextRoundPreview = page.nextRoundPreview,
                                reserveClaimableCount = page.reserveClaimableCount,
                                npcUrl = page.npcUrl
                            )
                        )
                    }
                }
                is ApiResult.Err -> {
                    vm.updateMarket { it.copy(loading = false, error = r.message) }
                    r.toast?.let { AppEventBus.showSnack(it) }
                }
            }
        }
    }

    fun loadDailyBuyInfo(foodCode: String) {
        // Ignored while a daily purchase is in flight, so the info that buyDaily checked cannot
        // change under it.
        if (vm.homeUiState.value.market.dailyBuySubmitting) return
        refreshDailyBuyInfo(foodCode, reconfirm = false)
    }

    /**
     * With reconfirm set to true (only after a failed purchase), success also sets a notice asking
     * the user to confirm again and reloads the page so the shown prices match.
     */
    private fun refreshDailyBuyInfo(foodCode: String, reconfirm: Boolean) {
        dailyBuyInfoJob?.cancel()
        // Set synchronously before launching, so buyDaily rejects taps for the whole time the
        // fetch runs.
        vm.updateMarket {
            it.copy(
                dailyBuyRefreshing = true
            )
        }
        dailyBuyInfoJob = vmScope.launch {
            when (val r = repo.getDailyBuyInfo(foodCode)) {
                is ApiResult.Ok -> {
                    vm.updateMarket {
                        it.copy(
                            dailyBuyInfo = r.data,
                            dailyBuyRefreshing = false,
                            dailyBuyNotice = if (reconfirm) {
                                "价格信息已更新，请确认后重新购买"
                            } else {
                                ""
                            }
                        )
                    }
                    if (reconfirm) {
                        loadMarketPage()
                    }
                }
                is ApiResult.Err -> {
                    vm.updateMarket {
                        it.copy(
                            dailyBuyInfo = null,
                            dailyBuyRefreshing = false,
                            dailyBuyNotice = ""
                        )
                    }
                    // Unlike loadMarketPage, this failure always shows a snack, preferring the
                    // toast over the message.
                    val message = r.toast ?: r.message
                    AppEventBus.showSnack(message)
                }
            }
        }
    }

    fun dismissDailyBuyInfo() {
        if (vm.homeUiState.value.market.dailyBuySubmitting) return
        dailyBuyInfoJob?.cancel()
        dailyBuyInfoJob = null
        vm.updateMarket {
            it.copy(
                dailyBuyInfo = null,
                dailyBuyRefreshing = false,
                dailyBuyNotice = ""
            )
        }
    }

    /**
     * Guards against stale prices: the request is sent only if the loaded info has the same
     * foodCode and a priceCoins equal to expectedUnitPrice. If the info says 12 and the caller
     * passes 15, it returns without a request.
     */
    fun buyDaily(foodCode: String, quantity: Int, expectedUnitPrice: Long) {
        val state = vm.homeUiState.value.market
        val info = state.dailyBuyInfo ?: return
        if (
            state.dailyBuyRefreshing ||
            state.dailyBuySubmitting ||
            state.specialBuySubmitting ||
            info.foodCode != foodCode ||
            info.priceCoins != expectedUnitPrice
        ) {
            return
        }
        // The flag is set before launch, so a second tap arriving synchronously is already
        // rejected.
        vm.updateMarket {
            it.copy(
                dailyBuySubmitting = true
            )
        }
        vmScope.launch {
            try {
                when (val r = repo.buyDaily(foodCode, quantity, expectedUnitPrice)) {
                    is ApiResult.Ok -> {
                        AppEventBus.showSnack("购买成功${quantity}个${info.foodName}，已放入橱柜")
                        vm.updateGlobal { g -> g.copy(goldCoins = r.data.goldCoins) }
                        // Coins are updated even after leaving, but page state is only touched
                        // while this instance is still the current page.
                        if (vm.currentPageActions === this@MarketActions) {
                            vm.updateMarket {
                                it.copy(
                                    dailyBuyInfo = null,
                                    dailyBuyNotice = ""
                                )
                            }
                            loadMarketPage()
                        }
                    }
                    is ApiResult.Err -> {
                        // Refreshes only when the info on screen is still the same object captured
                        // at the start and the code is one of these two values. The error snack on
                        // the next line is shown in every case.
                        if (
                            vm.currentPageActions === this@MarketActions &&
                            vm.homeUiState.value.market.dailyBuyInfo === info &&
                            (r.code == "700015" || r.code == "200004")
                        ) {
                            refreshDailyBuyInfo(foodCode, reconfirm = true)
                        }
                        r.toast?.let { AppEventBus.showSnack(it) } ?: AppEventBus.showSnack(r.message)
                    }
                }
            } finally {
                // Runs on success, failure and cancellation alike, so the submitting flag cannot
                // stay stuck.
                vm.updateMarket {
                    it.copy(
                        dailyBuySubmitting = false
                    )
                }
            }
        }
    }

    fun buySpecial(item: SpecialDealItem, roundId: Long) {
        val state = vm.homeUiState.value.market
        // Requires a loaded, error-free page, no purchase in flight and a purchasable item.
        if (
            state.loading ||
            state.error != null ||
            state.specialBuySubmitting ||
            state.dailyBuySubmitting ||
            !item.purchasable
        ) {
            return
        }
        val round = state.specialRound ?: return
        // The item must equal one in the loaded round, the round must be ACTIVE, and roundId must
        // match, so a deal from an older round is not sent.
        if (round.roundId != roundId || round.state != "ACTIVE" || round.items.none { it == item }) {
            return
        }
        vm.updateMarket { it.copy(specialBuySubmitting = true) }
        vmScope.launch {
            try {
                // vipLevel is read when the coroutine runs, using the value from the last page
                // load.
                val r = if (vm.homeUiState.value.globalUiState.vipLevel > 0) {
                    repo.buyVipSpecial(roundId, item.slot, item.foodCode, item.priceCoins)
                } else {
                    repo.buySpecial(roundId, item.slot, item.foodCode, item.priceCoins)
                }
                when (r) {
                    is ApiResult.Ok -> {
                        AppEventBus.showSnack("购买成功1个${item.name}，已放入橱柜")
                        vm.updateGlobal { g -> g.copy(goldCoins = r.data.goldCoins) }
                        if (vm.currentPageActions === this@MarketActions) loadMarketPage()
                    }
                    is ApiResult.Err -> {
                        r.toast?.let { AppEventBus.showSnack(it) } ?: AppEventBus.showSnack(r.message)
                        // The page is reloaded after a failure too, so the round and items shown
                        // reflect the server's current state.
                        if (vm.currentPageActions === this@MarketActions) loadMarketPage()
                    }
                }
            } finally {
                vm.updateMarket { it.copy(specialBuySubmitting = false) }
            }
        }
    }

    fun onNavigateUp() = vm.onNavigateUp()
}
