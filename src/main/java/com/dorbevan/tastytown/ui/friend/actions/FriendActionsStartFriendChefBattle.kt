/*
 * Wraps one friend chef battle start request, holding its target restaurant, fallback opponent
 * name and challenge-post flag, so FriendActions can run it as a single suspend call. The
 * repository result then splits into view-model updates followed by navigation, or a snackbar.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.AssetOperationResult
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.battle.contract.FriendChefBattleRecordDetailUi
import com.dorbevan.tastytown.ui.battle.state.FriendChefBattleRecordDetailUiState
import com.dorbevan.tastytown.ui.home.util.withAssets

/**
 * [FriendActions.startFriendChefBattle] 的状态化逻辑。
 */
internal class FriendActionsStartFriendChefBattle(
    private val actions: FriendActions,
    private val targetRestId: Long,
    private val opponentNameFallback: String,
    private val useChallengePost: Boolean
) {
    /**
     * 发起好友厨师对战；成功后同步资产、写入对战记录详情并跳转，失败时提示错误。
     */
    suspend operator fun invoke() {
        // The repository's ApiResult picks the branch, and no state is touched before the call
        // returns.
        when (val r = actions.friendChefBattleRepository.start(targetRestId, opponentNameFallback, useChallengePost)) {
            is ApiResult.Ok -> {
                val data = r.data.data
                actions.vm.updateGlobal { it.withAssets(r.data.assets) }
                actions.vm.updateFriendChefBattleRecordDetail {
                    // Positional copy: the record id, data, false and null fill the detail state's
                    // first four constructor fields in order, so reordering those fields breaks
                    // this call.
                    it.copy(data.recordId, data, false, null)
                }
                actions.vm.updateFriend { it.copy(chefBattleChallengePostDialog = null) }
                // Navigation runs last, once the detail state already holds data for this record
                // id.
                actions.navigateTo(Screen.FriendChefBattleRecordDetail(data.recordId))
            }
            is ApiResult.Err -> AppEventBus.showSnack(r.toast ?: r.message)
        }
    }
}
