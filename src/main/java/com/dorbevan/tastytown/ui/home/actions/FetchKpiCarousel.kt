/*
 * Fetches the home KPI carousel from homeRepo and writes the result into the home main state
 * through vm.updateHomeMain.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import kotlinx.coroutines.coroutineScope

/**
 * 拉取首页 KPI 轮播数据写入 homeMainState.kpiCarousel；
 * 失败时保留现有数据，只标记加载结束并记录错误信息。
 */
internal suspend fun HomeActions.loadKpiCarousel() = coroutineScope {
    when (val result = homeRepo.getKpiCarousel()) {
        is ApiResult.Ok -> vm.updateHomeMain { it.copy(kpiCarousel = result.data) }
        is ApiResult.Err -> vm.updateHomeMain {
            // On failure the existing carousel items are kept; only the loading flags and error
            // message change.
            it.copy(
                kpiCarousel = it.kpiCarousel.copy(
                    initialized = true,
                    loading = false,
                    errorMessage = result.message,
                ),
            )
        }
    }
}
