/*
 * Fetches a restaurant's public medal wall into the friend detail state; on failure the wall is
 * reset to empty before the error is shown, so no earlier items stay visible.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import kotlin.collections.emptyList

suspend fun FriendDetailActions.fetchMedalWall(restId: Long) {
    when (val r = medalCatalogRepository.getPublicWall(restId)) {
        is ApiResult.Ok -> vm.updateFriendDetail { it.copy(medalWallItems = r.data) }
        is ApiResult.Err -> {
            vm.updateFriendDetail { it.copy(medalWallItems = emptyList()) }
            AppEventBus.showSnack(r.toast ?: r.message)
        }
    }
}
