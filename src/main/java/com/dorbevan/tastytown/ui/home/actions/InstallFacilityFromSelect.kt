/*
 * Calls the repository to install the goods into the slot; on success it closes the selector,
 * updates the slots, task and activity state, then shows a snack, while an error shows a toast.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult

/**
 * 按 goods 直接安装设施到指定槽位。
 */
suspend fun GoodsActions.installFacilityFromSelect(goodsId: Long, slotNo: Int) {
    when (val r = repo.installFacility(goodsId, slotNo)) {
        is ApiResult.Ok -> {
            closeGoodsSelect()
            vm.homeActions.applyFacilitySlots(r.data.facilities)
            vm.homeActions.refreshRecommendedTask()
            vm.homeActions.refreshDailyActivityAfterTask()
            // A blank server message falls back to the fixed success text.
            AppEventBus.showSnack(r.data.message.ifBlank { "安装成功" })
        }
        is ApiResult.Err -> AppEventBus.toast(r.toast, r.message)
    }
}
