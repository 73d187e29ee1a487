/*
 * Submits one gem exchange by goods code, folds the outcome into the shared gem-shop state and
 * reports back through the app-wide event bus.
 */
package com.dorbevan.tastytown.ui.gemshop.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.gemshop.contract.GemExchangeDialogOptionUi

/**
 * 执行兑换选项：成功后应用兑换结果、静默刷新精炼列表并提示；失败清除待处理兑换并展示服务端错误。
 */
internal suspend fun GemShopActions.executeExchangeOption(option: GemExchangeDialogOptionUi) {
    when (val result = repo.executeExchange(
        option.goodsCode,
    )) {
        is ApiResult.Ok -> {
            vm.updateGemShop { current -> current.applyExchangeResult(result.data) }
            refreshRefineListSilently()
            AppEventBus.showSnack(message = result.data.message)
        }

        is ApiResult.Err -> {
            // On failure only the submitting goods code is reset; wallet and goods state stay as
            // they were.
            vm.updateGemShop { current -> current.copy(exchangeSubmittingGoodsCode = null) }
            // Server toast text is preferred over the raw error message.
            AppEventBus.showSnack(result.toast ?: result.message)
        }
    }
}
