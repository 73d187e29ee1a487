package com.dorbevan.tastytown.ui.market

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

import com.dorbevan.tastytown.ui.market.actions.ReserveActions
import com.dorbevan.tastytown.ui.market.contract.ReserveClaimable

/**
 * Renders one claimable row and keeps its claim callback across recompositions.
 */
class ClaimableItemContent(
    private val items: List<ReserveClaimable>,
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

        // Bits 0x6 record the scope's state: 0x4 changed, 0x2 unchanged.
        if (changed and 0x6 == 0) {
            changed =
                changed or if (composer.changed(scope))
                    0x4
                else
                    0x2
        }
        // Bits 0x30 record the index's state: 0x20 changed, 0x10 unchanged.
        if (changed and 0x30 == 0) {
            changed =
                changed or if (composer.changed(index))
                    0x20
                else
                    0x10
        }
        // Skips only when changed and 0x93 equals 0x92.
        if (composer.shouldExecute(changed and 0x93 != 0x92, changed and 0x1)) {

            val ready: ReserveClaimable = this@ClaimableItemContent.items[index]
            // With only bits 0xe kept, the tests below reduce to composer.changed(ready).
            val itemChanged = changed and 0xe

            // Opens the group holding this item's slots; closed by endReplaceGroup below.
            composer.startReplaceGroup(953624948)

            // Cached callback is rebuilt only when the actions or the item change
            val claimInvalid = composer.changedInstance(actions) or
                (itemChanged and 0x70 xor 0x30 > 0x20 && composer.changed(ready) || itemChanged and 0x30 == 0x20)
            var onClaim = composer.rememberedValue()
            // An Empty slot means first composition, so the claim callback is always built then.
            if (claimInvalid || onClaim === Composer.Empty) {
                onClaim = ClaimReservation(actions, ready)
                composer.updateRememberedValue(onClaim)
            }

            ClaimableRow(
                iconCode = ready.iconCode,
                iconUrl = ready.iconUrl,
                foodName = ready.foodName,
                foodLevel = ready.foodLevel,
                onClaim = onClaim as () -> Unit,
            )

            composer.endReplaceGroup()
        } else {
            // Nothing relevant changed, so the previous row output is reused.
            composer.skipToGroupEnd()
        }
    }
}
