/*
 * Renders one lazy-list row of the cupboard picker. It derives the item's remaining stock and pick
 * state, then decides whether the join button is enabled and which label it shows. It passes these
 * to CupboardItemRowStrictJoin with detail, lock-toggle and pick callbacks bound to the item id.
 */
package com.dorbevan.tastytown.ui.cupboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorbevan.tastytown.ui.cupboard.actions.CupboardPickActions
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItem
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardPickState
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardTab
import com.dorbevan.tastytown.ui.cupboard.contract.toPickCandidateMeta
import com.dorbevan.tastytown.ui.cupboard.contract.usesFoodLockSelectionRules

class CupboardItemRowContent(
    private val items: List<Any?>,
    private val pick: CupboardPickState,
    private val isTempleDecompose: Boolean,
    private val currentTab: CupboardTab,
    private val isFurnaceCompose: Boolean,
    private val actions: CupboardPickActions,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index] as CupboardItem
        val pickedAll = pick.pickedCount >= pick.maxPick
        val pickedCount = pick.countOf(item.id)
        // Floored at zero, so a count of 3 with 5 picked gives 0 and marks the item out of stock.
        val remainingCount = (item.count - pickedCount).coerceAtLeast(0)
        val outOfStock = remainingCount == 0
        val picked = pickedCount > 0

        // 神殿拆解场景：允许“替换”已选占位
        val canReplaceForDecompose = isTempleDecompose && pickedAll && !picked

        // 判定当前条目能否被选择
        val candidateMeta = item.toPickCandidateMeta(currentTab)
        val decision = pick.decidePick(candidateMeta)

        // 已加入的条目仅在熔炉场景允许再次点加号
        val pickedBlocksClick = picked && !isFurnaceCompose

        // All conditions must hold. When the pick is full, an unpicked item stays enabled in the
        // decompose scene so it can be used as a replacement.
        val enabled =
            !pickedBlocksClick &&
                (!pickedAll || canReplaceForDecompose) &&
                !outOfStock &&
                decision.allowed

        // The first match wins. A rejected lockType 2 item shows the locked label even when it is
        // picked or out of stock. In the furnace scene, an out-of-stock item shows the default
        // label while disabled.
        val actionText =
            when {
                item.lockType == 2 && !decision.allowed -> "已锁定"
                pickedBlocksClick -> "已加入"
                outOfStock && isFurnaceCompose -> "加入"
                outOfStock -> "数量不足"
                !decision.allowed -> "不可选择"
                canReplaceForDecompose -> "替换"
                pickedAll -> "已选满"
                else -> "加入"
            }

        val isFoodLockTarget = pick.target.usesFoodLockSelectionRules()
        CupboardItemRowStrictJoin(
            item,
            remainingCount,
            enabled,
            actionText,
            isFoodLockTarget,
            { actions.getCupboardItemDetail(item.id, item.itemType) },
            { actions.toggleCupboardPickerLock(item.id) },
            { actions.pickFromCupboardPicker(item.id) },
        )
    }
}
