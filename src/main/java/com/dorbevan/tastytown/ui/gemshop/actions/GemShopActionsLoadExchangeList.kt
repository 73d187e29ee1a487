/*
 * Loads the exchange list into the gem shop state in two steps. First it sets the loading flag and
 * clears any old error. Then it writes either the fetched options and empty-state icon, or the
 * error message. On failure it also shows a snack through the app event bus, using the result's
 * toast text when present and its message otherwise.
 */
package com.dorbevan.tastytown.ui.gemshop.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult

/**
 * 加载兑换列表。
 * 报错分级：toast≠null→toast事件；toast 为空→承接 inline message。
 */
internal class GemShopActionsLoadExchangeList(private val actions: GemShopActions) {
    suspend fun run() {
        // Clearing the error before the request means a retry does not keep showing the earlier
        // failure while it waits.
        actions.vm.updateGemShop {
            it.copy(
                exchangeLoading = true,
                exchangeError = null,
            )
        }

        when (val result = actions.repo.getExchangeList()) {
            is ApiResult.Ok -> {
                actions.vm.updateGemShop {
                    it.copy(
                        exchangeOptions = result.data.exchangeOptions,
                        exchangeEmptyIconUrl = result.data.emptyIconUrl,
                        exchangeLoading = false,
                        exchangeError = null
                    )
                }
            }

            is ApiResult.Err -> {
                actions.vm.updateGemShop {
                    it.copy(
                        exchangeLoading = false,
                        exchangeError = result.message
                    )
                }
                if (result.toast != null) {
                    AppEventBus.showSnack(result.toast!!)
                } else {
                    AppEventBus.showSnack(result.message)
                }
            }
        }
    }
}
