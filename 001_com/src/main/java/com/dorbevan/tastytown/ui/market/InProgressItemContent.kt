package com.dorbevan.tastytown.ui.market

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

import com.dorbevan.tastytown.ui.market.actions.ReserveActions
import com.dorbevan.tastytown.ui.market.contract.ReserveInProgress

/**
 * Renders one in-progress row and keeps its two callbacks across recompositions.
 */
class InProgressItemContent(
    private val items: List<ReserveInProgress>,
    private val actions: ReserveActions
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        var changed = changed

        // Bits 0x6 carry the scope's state; if unknown, compare it and record 0x4 for changed or
        // 0x2 for unchanged.
        if (changed and 0x6 == 0) {
            changed =
                changed or if (composer.changed(scope))
                    0x4
                else
                    0x2
        }
        // Bits 0x30 do the same for index: 0x20 changed, 0x10 unchanged.
        if (changed and 0x30 == 0) {
            changed =
                changed or if (composer.changed(index))
                    0x20
                else
                    0x10
        }
        // Skips only when changed and 0x93 equals 0x92: scope and index unchanged, bit 0x80 set
        // and 0x1 clear.
        if (composer.shouldExecute(changed and 0x93 != 0x92, changed and 0x1)) {

            // Throws if index falls outside the captured items list.
            val ip: ReserveInProgress = this@InProgressItemContent.items[index]
            // Only bits 0xe survive, so the 0x70 and 0x30 tests below see 0 and each check reduces
            // to composer.changed(ip).
            val itemChanged = changed and 0xe

            // Groups this item's remembered slots; must be paired with endReplaceGroup below.
            composer.startReplaceGroup(2043207903)

            // Cached callbacks are rebuilt only when the actions or the item change
            val loadInvalid = composer.changedInstance(actions) or
                (itemChanged and 0x70 xor 0x30 > 0x20 && composer.changed(ip) || itemChanged and 0x30 == 0x20)
            var onLoadAccelerateInfo = composer.rememberedValue()
            // Composer.Empty marks a never-written slot, so the first composition always builds
            // the loader.
            if (loadInvalid || onLoadAccelerateInfo === Composer.Empty) {
                onLoadAccelerateInfo = AccelerateInfoLoader(actions, ip)
                composer.updateRememberedValue(onLoadAccelerateInfo)
            }

            // Every changed and rememberedValue call reads the next slot, so their order must stay
            // the same each composition.
            val confirmInvalid = composer.changedInstance(actions) or
                (itemChanged and 0x70 xor 0x30 > 0x20 && composer.changed(ip) || itemChanged and 0x30 == 0x20)
            var onAccelerateConfirm = composer.rememberedValue()
            if (confirmInvalid || onAccelerateConfirm === Composer.Empty) {
                onAccelerateConfirm = AccelerateReservation(actions, ip)
                composer.updateRememberedValue(onAccelerateConfirm)
            }

            // The casts hold because these slots only receive the two classes built above.
            InProgressRow(
                iconCode = ip.iconCode,
                iconUrl = ip.iconUrl,
                foodName = ip.foodName,
                foodLevel = ip.foodLevel,
                remainMinutes = ip.remainMinutes,
                onLoadAccelerateInfo = onLoadAccelerateInfo as (Function4<Int, Boolean, Int, Int, Unit>) -> Unit,
                onAccelerateConfirm = onAccelerateConfirm as (Int, Int, Long) -> Unit,
            )

            composer.endReplaceGroup()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
