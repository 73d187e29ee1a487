/*
 * Renders one lazy-list row from the goods at a given index and the current pick state. It derives
 * the remaining stock, whether the row can be tapped and its button label, then hands a copy of
 * the goods with the reduced count to PickerGoodsRow.
 */
package com.dorbevan.tastytown.ui.warehouse

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.dorbevan.tastytown.ui.warehouse.actions.WarehousePickerActions
import com.dorbevan.tastytown.ui.warehouse.contract.PickGoods
import com.dorbevan.tastytown.ui.warehouse.contract.WarehousePickState

/** 列表项内容：每项计算自己的可用态 / 按钮文案 / 动作。 */
class WarehouseItemContent(
    private val items: List<PickGoods>,
    private val pick: WarehousePickState,
    private val actions: WarehousePickerActions,
) {
    /**
     * The index must lie within items, or the list lookup throws; with count 2 and countOf 3 the
     * remaining stock is clamped to 0 rather than going negative.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // 当前项。
        val goods = items[index]
        // 已选满标记。
        val pickedFull = pick.pickedCount >= pick.maxPick
        // 当前已加入数量。
        val countOf = pick.countOf(goods.userGoodsId.toString())
        // 扣减本次已加入后的剩余可用数量。
        val remaining = (goods.count - countOf).coerceAtLeast(0)
        // 是否无库存。
        val isEmpty = remaining == 0L
        // 是否已加入。
        val isAdded = countOf > 0
        // 限选替换态：单选槽位（maxPick == 1）且已选满、当前非已加入项。
        val isReplace = pickedFull && pick.maxPick == 1 && !isAdded
        // 可点击：未加入、未满（或可替换）、有库存且可选。
        val enabled = !isAdded && (!pickedFull || isReplace) && !isEmpty && goods.selectable
        // 按钮文案：按 selectable / 已加入 / 库存 / 单槽替换 / 已选满 分支。
        val unavailableReason = when {
            // Branch order sets priority: an added item whose stock is used up shows "已加入", not
            // "数量不足"; with maxPick 1, pickedCount 1 and an unadded item in stock, the label is
            // "替换" and the row stays enabled.
            !goods.selectable -> goods.unavailableReason ?: "不可选择"
            isAdded -> "已加入"
            isEmpty -> "数量不足"
            isReplace -> "替换"
            pickedFull -> "已选满"
            else -> "加入"
        }
        // 展示取剩余 count，使计数随加入减少。
        val remainingGoods = goods.copy(count = remaining)
        // The two actions receive the original goods, not the reduced copy; remember keeps the
        // same instances across recompositions while actions and goods stay equal.
        PickerGoodsRow(
            remainingGoods,
            enabled,
            unavailableReason,
            remember(actions, goods) { OpenGoodsDetailAction(actions, goods) },
            remember(actions, goods) { PickGoodsAction(actions, goods) },
        )
    }
}
