/*
 * Renders one exchange option in a lazy list. It reads the option at an index and works out its
 * busy and result state from the shared submitting code and last result. It then passes that state
 * and two remembered callbacks to ExchangeRow.
 */
package com.dorbevan.tastytown.ui.gemshop.dialogs

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dorbevan.tastytown.ui.gemshop.contract.GemExchangeDialogOptionUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemExchangeExecuteUi

/**
 * [GemExchangeDialog] 列表中单个兑换选项的内容。
 */
internal class GemExchangeDialogItemsDefault4(
    private val items: List<Any?>,
    private val submittingGoodsCode: String?,
    private val lastResult: GemExchangeExecuteUi?,
    private val onExchangeOption: Function1<String, Unit>,
    private val onViewResultDetail: Function1<Long?, Unit>,
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The cast throws ClassCastException if the item is not a GemExchangeDialogOptionUi.
        val option = items[index] as GemExchangeDialogOptionUi
        // 当前没有进行中的兑换
        val isIdle = submittingGoodsCode == null
        val isSubmittingThis = submittingGoodsCode == option.goodsCode
        // 只把属于本选项的最近结果交给该行
        val sourceResult =
            lastResult.takeIf {
                // A null lastResult yields null, so a result shows only when sourceGoodsCode
                // equals this option's goodsCode.
                it?.sourceGoodsCode == option.goodsCode
            }
        val onExchange =
            remember(
                submittingGoodsCode,
                onExchangeOption,
                option,
            ) {
                {
                    // Taps are dropped while any exchange is submitting; the callback receives
                    // option.id, not goodsCode.
                    if (submittingGoodsCode == null) {
                        onExchangeOption(option.id)
                    }
                    Unit
                }
            }
        val onViewDetail =
            remember(
                onViewResultDetail,
                lastResult,
            ) {
                {
                    // Passes the reward id from lastResult, or null when there is no result.
                    onViewResultDetail(lastResult?.rewardUserGoodsId)
                    Unit
                }
            }
        ExchangeRow(
            option,
            isIdle,
            isSubmittingThis,
            sourceResult,
            onExchange,
            onViewDetail,
        )
    }
}
