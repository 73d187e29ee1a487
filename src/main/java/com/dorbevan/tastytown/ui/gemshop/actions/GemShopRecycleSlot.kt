/*
 * Sends one recycle request for a slot and mirrors its progress, the server response and a user
 * tip in the shared gem-shop state.
 */
package com.dorbevan.tastytown.ui.gemshop.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.gemshop.state.GemShopUiState

/**
 * 回收指定 `slotId`：请求前标记该槽位并清空上次结果；成功更新钱包、回收槽位与结果，并刷新精炼列表；
 * 失败写入提示。两种结果都会清除槽位标记并递增 [GemShopUiState.recycleTipVersion] 便于 UI 消费。
 */
internal suspend fun GemShopActions.executeRecycleSlot(slotId: String) {
    // This is set before the suspending call, so the slot stays marked for the whole request and
    // no earlier result lingers meanwhile.
    vm.updateGemShop { current -> current.copy(recycleSubmittingSlotId = slotId, recycleLastResult = null) }
    when (val result = repo.executeRecycle(
        slotId = slotId,
    )) {
        is ApiResult.Ok -> {
            // Only gemCrystal comes from the response wallet; other wallet fields keep their
            // current values. The version is bumped even when the message repeats, so each outcome
            // counts as a new tip.
            vm.updateGemShop { current ->
                current.copy(
                    wallet = current.wallet.copy(
                        gemCrystal = result.data.wallet.gemCrystal,
                    ),
                    recycleSlots = result.data.recycleSlots,
                    recycleSubmittingSlotId = null,
                    recycleLastResult = result.data,
                    recycleTipMessage = result.data.message,
                    recycleTipVersion = current.recycleTipVersion + 1L,
                )
            }
            refreshRefineListSilently()
        }

        is ApiResult.Err -> vm.updateGemShop { current ->
            current.copy(
                recycleSubmittingSlotId = null,
                recycleTipMessage = result.toast ?: result.message,
                recycleTipVersion = current.recycleTipVersion + 1L,
            )
        }
    }
}
