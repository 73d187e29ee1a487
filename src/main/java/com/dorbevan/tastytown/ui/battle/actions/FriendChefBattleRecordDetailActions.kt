/*
 * Drives the friend chef battle record detail screen through the home view model. Entering loads a
 * record by its string id from the repository and writes the loading flag, the record or an error
 * into the shared home UI state. One job field holds the in-flight load, so entering again or
 * leaving cancels it first. The other handlers forward navigation to the view model or turn off
 * the judge-comment animation flag.
 */
package com.dorbevan.tastytown.ui.battle.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.FriendChefBattleRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.battle.state.FriendChefBattleRecordDetailUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class FriendChefBattleRecordDetailActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val friendChefBattleRepository: FriendChefBattleRepository
) : FeatureActions {

    /**
     * Cancelled on each onEnter, so a slower earlier response cannot overwrite the state for a
     * newer record id.
     */
    private var loadJob: Job? = null

    fun onEnter(recordId: String) {
        loadJob?.cancel()
        loadJob = vmScope.launch {
            val current: FriendChefBattleRecordDetailUiState = vm.homeUiState.value.friendChefBattleRecordDetail
            // Same record already loaded: only reset the transient loading/toast flags.
            if (current.currentRecordId == recordId && current.currentRecord != null) {
                vm.updateFriendChefBattleRecordDetail { it.copy(loading = false, error = null) }
                return@launch
            }

            // Ids that are not a positive Long, such as "abc" or "0", skip the network call and
            // store an error instead.
            val parsedRecordId = recordId.toLongOrNull()
            if (parsedRecordId == null || parsedRecordId <= 0L) {
                vm.updateFriendChefBattleRecordDetail {
                    it.copy(
                        currentRecordId = recordId,
                        currentRecord = null,
                        loading = false,
                        error = "切磋详情记录无效"
                    )
                }
                return@launch
            }

            // Clearing currentRecord here means a failed load for this id is fetched again on the
            // next onEnter.
            vm.updateFriendChefBattleRecordDetail {
                it.copy(
                    currentRecordId = recordId,
                    currentRecord = null,
                    loading = true,
                    error = null
                )
            }
            when (val result = friendChefBattleRepository.getDetail(parsedRecordId)) {
                is ApiResult.Ok -> vm.updateFriendChefBattleRecordDetail {
                    it.copy(
                        currentRecordId = result.data.recordId,
                        currentRecord = result.data,
                        loading = false,
                        error = null
                    )
                }

                is ApiResult.Err -> {
                    // The toast text is shown when present; otherwise the plain message is.
                    val toast = result.toast ?: result.message
                    vm.updateFriendChefBattleRecordDetail {
                        it.copy(
                            currentRecordId = recordId,
                            currentRecord = null,
                            loading = false,
                            error = toast
                        )
                    }
                }
            }
        }
    }

    override fun onLeave() {
        loadJob?.cancel()
        loadJob = null
        // currentRecordId is kept, but with currentRecord null the next onEnter for that id still
        // reloads.
        vm.updateFriendChefBattleRecordDetail {
            it.copy(currentRecord = null, loading = false, error = null)
        }
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    fun onClickPlayerName(playerName: String, restId: Long) {
        // A non-positive restaurant id cannot open a neighbor screen, so only a snack message is
        // shown.
        if (restId > 0L) {
            navigateTo(Screen.NeighborDetail(neighborId = restId))
        } else {
            AppEventBus.showSnack("暂时无法打开${playerName}的资料")
        }
    }

    fun onJudgeCommentsAnimationConsumed(recordId: String) {
        vm.updateFriendChefBattleRecordDetail { state ->
            val record = state.currentRecord
            // The state is returned unchanged when another record is showing or the flag is
            // already off, so a late callback does nothing.
            if (record?.recordId != recordId || !record.judgeCommentsAnimated) {
                state
            } else {
                state.copy(currentRecord = record.copy(judgeCommentsAnimated = false))
            }
        }
    }
}
