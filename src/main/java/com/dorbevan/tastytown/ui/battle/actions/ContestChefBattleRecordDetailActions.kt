/*
 * Loads and shows one contest chef battle record for a detail page. onEnter registers this object
 * as the view model's current page actions, then launches a coroutine in the view model scope.
 * That coroutine checks the id, marks loading, fetches through the repository and writes the
 * result into the detail UI state. loadJob holds the one load in flight, so a new entry or onLeave
 * cancels it.
 */
package com.dorbevan.tastytown.ui.battle.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.ContestChefBattleRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.battle.state.ContestChefBattleRecordDetailUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 厨艺大赛详情 actions（page scoped）。
 */
class ContestChefBattleRecordDetailActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val repository: ContestChefBattleRepository
) : BattleRecordDetailPageActions, FeatureActions {

    /**
     * Holds the load started by the latest onEnter; onEnter and onLeave both cancel it.
     */
    private var loadJob: Job? = null
    override fun onEnter(recordId: String) {
        vm.currentPageActions = this
        // Cancelling first stops a slower earlier fetch from overwriting the state for a newer
        // record id.
        loadJob?.cancel()
        loadJob = vmScope.launch {
            val current = vm.homeUiState.value.contestChefBattleRecordDetail
            // The fetch is skipped only when the id matches and a record is present, so an earlier
            // failed load, which leaves the record null, is retried.
            if (current.currentRecordId == recordId && current.currentRecord != null) {
                // Same record already loaded: only reset loading and error state
                vm.updateContestChefBattleRecordDetail { s ->
                    s.copy(loading = false, error = null)
                }
                return@launch
            }

            // Ids that don't parse as a Long or are not positive, such as "abc" or "0", never
            // reach the repository.
            val rid = recordId.toLongOrNull()
            if (rid == null || rid <= 0L) {
                vm.updateContestChefBattleRecordDetail {
                    ContestChefBattleRecordDetailUiState(
                        currentRecordId = recordId,
                        currentRecord = null,
                        loading = false,
                        error = "厨艺大赛详情记录无效"
                    )
                }
                return@launch
            }

            // The state is replaced as a whole, which drops any record from another id so the page
            // shows loading rather than stale data.
            vm.updateContestChefBattleRecordDetail {
                ContestChefBattleRecordDetailUiState(
                    currentRecordId = recordId,
                    currentRecord = null,
                    loading = true,
                    error = null
                )
            }
            when (val result = repository.getDetail(rid)) {
                is ApiResult.Err -> {
                    // The error text uses result.toast and falls back to result.message when toast
                    // is null.
                    vm.updateContestChefBattleRecordDetail {
                        ContestChefBattleRecordDetailUiState(
                            currentRecordId = recordId,
                            currentRecord = null,
                            loading = false,
                            error = result.toast ?: result.message
                        )
                    }
                }

                is ApiResult.Ok -> {
                    // The stored id comes from the returned data, and the cache check on the next
                    // onEnter compares against it.
                    vm.updateContestChefBattleRecordDetail {
                        val data = result.data
                        ContestChefBattleRecordDetailUiState(
                            currentRecordId = data.recordId,
                            currentRecord = data,
                            loading = false,
                            error = null
                        )
                    }
                }
            }
        }
    }

    override fun onClickPlayerName(restId: Long) {
        navigateTo(
            Screen.NeighborDetail(restId)
        )
    }

    override fun onLeave() {
        loadJob?.cancel()
        loadJob = null
        // The identity check stops this page from clearing actions that another page registered
        // after it.
        if (vm.currentPageActions === this) {
            vm.currentPageActions = null
        }
    }

    override fun onNavigateUp() {
        vm.onNavigateUp()
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }
}
