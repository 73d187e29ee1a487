/*
 * Reads the restaurant level from the current global UI state, fetches that level's front-menu
 * overview, and stores only its Shuntian order flag in the home main state.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import kotlinx.coroutines.coroutineScope

/**
 * 顺天小厨：按当前餐厅等级拉取今日菜单概览，刷新 isShuntianOrderActive；
 * 拉取失败时置为 false。
 */
internal suspend fun HomeActions.loadFrontMenuShuntianStatus() = coroutineScope {
    val currentLevel = vm.homeUiState.value.globalUiState.restLevel
    when (val result = frontMenuRepo.getOverview(currentLevel)) {
        is ApiResult.Ok -> vm.updateHomeMain {
            it.copy(frontMenuShuntianOrderActive = result.data.isShuntianOrderActive)
        }
        is ApiResult.Err -> vm.updateHomeMain {
            // An error turns the flag off rather than keeping its previous value.
            it.copy(frontMenuShuntianOrderActive = false)
        }
    }
}
