package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.Dp

import com.dorbevan.tastytown.ui.association.contract.GiftRedeemReward

import kotlin.jvm.functions.Function4

class GiftRedeemItemsBlock1Content(
    private val items: List<Any?>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        item: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        var changed = changed
        // If the caller left the item bits unset, ask the composer: 0x4 means changed, 0x2 means
        // same.
        if (changed and 0x6 == 0) {
            changed = changed or if (composer.changed(item)) 0x4 else 0x2
        }
        if (changed and 0x30 == 0) {
            changed = changed or if (composer.changed(index)) 0x20 else 0x10
        }
        // Runs the row unless the masked bits equal 0x92; otherwise the group is skipped.
        if (composer.shouldExecute(changed and 0x93 != 0x92, changed and 0x1)) {
    
            // Any element that is not a GiftRedeemReward throws ClassCastException.
            val reward = items.get(index) as GiftRedeemReward
            composer.startReplaceGroup(-2120308266)
            ItemRowWithIcon(reward, Dp(44f), composer, 0x30 or (0xE and ((0xE and changed) shr 3)))
            composer.endReplaceGroup()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
