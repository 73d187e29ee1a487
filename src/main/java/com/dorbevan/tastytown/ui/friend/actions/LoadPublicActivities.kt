/*
 * Fetches one restaurant's public activity page and writes a trimmed slice of it into the friend
 * detail state through vm.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import kotlin.collections.take

/** 拉公开动态，只取前 3 条写入好友详情状态。 */
internal suspend fun FriendDetailActions.fetchPublicActivities(targetRestId: Long) {
    // This call suspends, so the restaurant being shown may change before the result returns.
    when (val result = restaurantActivityRepository.getPublicPage(targetRestId)) {
        is ApiResult.Ok -> {
            // The id check drops stale results: for example, a result for restaurant 5 that
            // arrives after the state has moved to restaurant 7 is discarded.
            vm.updateFriendDetail { state ->
                if (state.targetRestId == targetRestId)
                    // Lists shorter than three are stored as they are.
                    state.copy(activities = result.data.items.take(3))
                else state
            }
        }

        // 失败时忽略，不改动好友详情状态。
        is ApiResult.Err -> Unit
    }
}
