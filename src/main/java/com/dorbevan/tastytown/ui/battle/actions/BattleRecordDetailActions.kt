/*
 * Drives the battle record detail sub-page state held in HomeViewModel. onEnter runs one coroutine
 * on vmScope that reuses an already loaded record, rejects an invalid id, or fetches the record
 * from the repository and writes it into battleRecordDetail. onLeave cancels that job and clears
 * the record, loading and error but keeps currentRecordId. The animation callback turns
 * judgeCommentsAnimated off only for the matching record. Navigation calls are forwarded to the
 * view model.
 */
package com.dorbevan.tastytown.ui.battle.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.HallChefBattleRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.battle.state.BattleRecordDetailUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 赛厨详情记录子页动作编排器。
 *
 * 负责进入页面时的记录装载、失败兜底、离页清理，以及评委点评动画消费标记；
 * 当前已展示同一 recordId 的记录时直接复用，避免重复请求。
 */
class BattleRecordDetailActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val hallChefBattleRepository: HallChefBattleRepository
) : BattleRecordDetailPageActions, FeatureActions {

    /**
     * Holds the only in-flight load, so a stale response cannot overwrite the state of a newer
     * page.
     */
    private var loadJob: Job? = null

    /**
     * 进入赛厨详情子页时加载后端历史赛厨详情。
     *
     * 如果当前页面的 currentRecordId 和 currentRecord 都是目标
     * recordId，直接复用不重复请求；recordId 无效时只提示；否则先清空后请求详情。
     * 请求失败只更新详情子页自己的 loading/toast，不影响首页主字段。
     */
    override fun onEnter(recordId: String) {
        // Cancel before relaunching so that rapid re-entries leave only the latest request
        // running.
        loadJob?.cancel()
        loadJob = vmScope.launch {
            val current = vm.homeUiState.value.battleRecordDetail
            // Reuse needs both the id and a record; after onLeave the id stays but the record is
            // null, so re-entering fetches again.
            if (current.currentRecordId == recordId && current.currentRecord != null) {
                vm.updateBattleRecordDetail { it.copy(loading = false, error = null) }
                return@launch
            }
            val id = recordId.toLongOrNull()
            // Inputs such as "abc", "0" or "-5" end here without any network call.
            if (id == null || id <= 0L) {
                vm.updateBattleRecordDetail {
                    it.copy(
                        currentRecordId = recordId,
                        currentRecord = null,
                        loading = false,
                        error = "赛厨详情记录无效"
                    )
                }
                return@launch
            }
            // Drop the previous record first so the page shows loading instead of stale content.
            vm.updateBattleRecordDetail {
                it.copy(
                    currentRecordId = recordId,
                    currentRecord = null,
                    loading = true,
                    error = null
                )
            }
            when (val detail = hallChefBattleRepository.getDetail(id)) {
                is ApiResult.Ok -> vm.updateBattleRecordDetail {
                    it.copy(
                        currentRecordId = detail.data.recordId,
                        currentRecord = detail.data,
                        loading = false,
                        error = null
                    )
                }
                is ApiResult.Err -> vm.updateBattleRecordDetail {
                    it.copy(
                        currentRecordId = recordId,
                        currentRecord = null,
                        loading = false,
                        error = detail.toast ?: detail.message
                    )
                }
            }
        }
    }

    override fun onJudgeCommentsAnimationConsumed(recordId: String) {
        vm.updateBattleRecordDetail { detailState: BattleRecordDetailUiState ->
            val current = detailState.currentRecord
            // A missing, different or already consumed record returns the same state object
            // unchanged.
            if (current == null || current.recordId != recordId || !current.judgeCommentsAnimated) {
                return@updateBattleRecordDetail detailState
            }
            detailState.copy(
                currentRecord = current.copy(judgeCommentsAnimated = false)
            )
        }
    }

    override fun onLeave() {
        loadJob?.cancel()
        loadJob = null
        // currentRecordId is kept, but the null record still makes the next onEnter refetch.
        vm.updateBattleRecordDetail {
            it.copy(
                currentRecord = null,
                loading = false,
                error = null
            )
        }
    }

    override fun onNavigateUp() {
        vm.onNavigateUp()
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    /**
     * 点击赛厨详情页中的玩家名称，进入该玩家的 NeighborDetail 页面。
     */
    override fun onClickPlayerName(restId: Long) {
        // restId is passed directly as the NeighborDetail screen argument.
        navigateTo(Screen.NeighborDetail(restId))
    }
}
