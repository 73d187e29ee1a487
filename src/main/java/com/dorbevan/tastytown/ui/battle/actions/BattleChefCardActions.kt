/*
 * Drives the battle chef card page from the shared home UI state. Entering with a restaurant id
 * stores it, resets the card when the id differs, and starts a repository fetch whose result is
 * written back through vm.updateBattleChefCard. At most one fetch is tracked in loadJob: each new
 * load cancels the previous one, and leaving the page cancels it too. Errors land in the card's
 * error field and are also shown as a snack.
 */
package com.dorbevan.tastytown.ui.battle.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.BattleChefCardRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.battle.contract.BattleChefCardProfileUi
import com.dorbevan.tastytown.ui.battle.state.BattleChefCardUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BattleChefCardActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val repo: BattleChefCardRepository
) : FeatureActions {

    override fun onSessionCleared() {
        super.onSessionCleared()
    }

    override fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean {
        return super.onGlobalPurchaseSuccess(goodsCode, grantedQuantity)
    }

    /**
     * Handle of the in-flight fetch; replaced by every load and cleared on leave.
     */
    private var loadJob: Job? = null

    /**
     * 进入页面：保存 targetRestId；若与上次不同
     * 则重置为空白卡，再走接口拿真实 profile。
     */
    fun onEnter(targetRestId: Long) {
        vm.currentPageActions = this
        // Non-positive ids are ignored, but this object has already become the current page
        // actions.
        if (targetRestId <= 0L) return
        val current = vm.homeUiState.value.battleChefCard
        // With the same id the card already shown is kept while the refresh runs, so returning to
        // the same opponent does not blank the page.
        if (current.targetRestId != targetRestId) {
            // 换 targetRestId 时重置（不读本地缓存，每次都打接口）
            vm.updateBattleChefCard {
                it.copy(
                    targetRestId = targetRestId,
                    loaded = false,
                    loading = false,
                    error = null,
                    profile = BattleChefCardProfileUi()
                )
            }
        }
        loadBattleChefCard(targetRestId = targetRestId)
    }

    /**
     * Re-entry without an argument reloads the stored id; if no positive id is stored, nothing is
     * fetched.
     */
    override fun onEnter() {
        vm.currentPageActions = this
        val currentTargetRestId = vm.homeUiState.value.battleChefCard.targetRestId
        if (currentTargetRestId > 0L) {
            loadBattleChefCard(targetRestId = currentTargetRestId)
        }
    }

    override fun onLeave() {
        // Clear the pointer only if no other page has claimed it in the meantime.
        if (vm.currentPageActions === this) {
            vm.currentPageActions = null
        }
        loadJob?.cancel()
        loadJob = null
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    /**
     * 进入对手餐厅详情；restId 无效时不跳转。
     */
    fun onClickVisitRestaurant() {
        val state = vm.homeUiState.value.battleChefCard
        val targetRestId = state.profile.restId
        // Uses the loaded profile's restId, not targetRestId, so this does nothing until a profile
        // with a positive id has arrived.
        if (targetRestId <= 0L) return
        navigateTo(
            Screen.NeighborDetail(targetRestId)
        )
    }

    private fun loadBattleChefCard(targetRestId: Long) {
        loadJob?.cancel()
        loadJob = vmScope.launch {
            vm.updateBattleChefCard { it.copy(loading = true, error = null) }
            val result = repo.getBattleChefCard(targetRestId)
            // Drops a stale response: entering card 5 and then card 8 before 5's reply returns
            // leaves 5's result unapplied.
            if (vm.homeUiState.value.battleChefCard.targetRestId != targetRestId) return@launch
            when (result) {
                is ApiResult.Ok -> {
                    vm.updateBattleChefCard {
                        it.copy(
                            loaded = true,
                            loading = false,
                            error = null,
                            profile = result.data
                        )
                    }
                }

                is ApiResult.Err -> {
                    // Prefer the server's toast text and fall back to the raw message; the same
                    // text is stored and shown.
                    val toast = result.toast ?: result.message
                    vm.updateBattleChefCard {
                        it.copy(
                            loading = false,
                            error = toast
                        )
                    }
                    AppEventBus.showSnack(toast)
                }
            }
        }
    }
}
