/*
 * Fetches the public medal wall for a restaurant and stores it in the neighbor detail state, or
 * shows the error.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult

internal suspend fun NeighborDetailActions.loadMedalWallItems(restId: Long) {
    when (val result = medalCatalogRepository.getPublicWall(restId)) {
        is ApiResult.Ok -> {
            vm.updateNeighborDetail {
                it.copy(medalWallItems = result.data)
            }
        }
        is ApiResult.Err -> {
            val error = result
            // On failure the list is emptied, so items from an earlier load never remain beside
            // the error snack.
            vm.updateNeighborDetail {
                it.copy(medalWallItems = emptyList())
            }
            AppEventBus.showSnack(error.toast ?: error.message)
        }
    }
}
