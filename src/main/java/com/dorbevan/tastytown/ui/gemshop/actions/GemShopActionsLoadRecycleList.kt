/*
 * Loads the recycle box slots into the gem shop state, setting the loading flag before the
 * repository call and clearing it on either outcome. Unlike the exchange list, a failure shows no
 * snack here; it stores the tip text in state instead.
 */
package com.dorbevan.tastytown.ui.gemshop.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult

/**
 * 加载回收箱列表。
 * 失败时记录提示文案（toast 为空时回退到 message），并递增 recycleTipVersion。
 */
internal class GemShopActionsLoadRecycleList(private val actions: GemShopActions) {
    suspend fun run() {
        actions.vm.updateGemShop {
            it.copy(
                recycleLoading = true,
                recycleError = null,
            )
        }

        when (val result = actions.repo.getRecycleList()) {
            is ApiResult.Ok -> {
                actions.vm.updateGemShop {
                    it.copy(
                        recycleSlots = result.data.recycleSlots,
                        recycleLoading = false,
                        recycleError = null
                    )
                }
            }

            is ApiResult.Err -> {
                // The version bump makes two failures with the same text still leave different
                // states, e.g. the counter goes from 0 to 1, then to 2.
                actions.vm.updateGemShop {
                    it.copy(
                        recycleLoading = false,
                        recycleError = result.message,
                        recycleTipMessage = result.toast ?: result.message,
                        recycleTipVersion = it.recycleTipVersion + 1
                    )
                }
            }
        }
    }
}
