package com.dorbevan.tastytown.ui.cupboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

import com.dorbevan.tastytown.ui.cupboard.actions.CupboardActions
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItem

/**
 * Renders one cupboard row by index. Its four per-item callbacks are remembered and rebuilt only
 * when actions or the item change.
 */
class CupboardItemsContent(
    private val items: List<*>,
    private val actions: CupboardActions
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    // Composable lambdas compile to functions that also take the composer and change flags,
    // which lets the plain invoke below call into composition.
    private val itemRow: @Composable (CupboardItem, () -> Unit, () -> Unit, () -> Unit, () -> Unit) -> Unit =
        { item, onDetail, onToggleLock, onPrimaryAction, onSecondaryAction ->
            CupboardItemRow(item, onDetail, onToggleLock, onPrimaryAction, onSecondaryAction)
        }

    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        // When the caller gave no change state for scope (bits in 6), compare it: 4 changed, 2
        // unchanged. Index uses 48 (32 or 16).
        if ((changed and 6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        if ((changed and 48) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        if (composer.shouldExecute((dirty and 147) != 146, dirty and 1)) {
            val item: CupboardItem = this.items[index] as CupboardItem
            // Keeps only the scope's flag bits, so the value is at most 14.
            val itemDirty: Int = dirty and 14
            composer.startReplaceGroup(-1257473253)

            // itemDirty is at most 14, so itemDirty and 112 is 0, and 0 xor 48 = 48 > 32. The item
            // is therefore always compared, and the last test is always false. The
            // non-short-circuit or calls both sides every time.
            val invalidDetail: Boolean = composer.changedInstance(this.actions) or
                ((itemDirty and 112 xor 48) > 32 && composer.changed(item) || (itemDirty and 48) == 32)
            // Each rememberedValue reads the next slot. The four remember blocks must keep this
            // order and run on every execution.
            var detailValue = composer.rememberedValue()
            if (invalidDetail || detailValue === Composer.Empty) {
                detailValue = CupboardItemDetailAction(
                    actions = actions,
                    item = item
                )
                composer.updateRememberedValue(detailValue)
            }
            @Suppress("UNCHECKED_CAST")
            val onDetail = detailValue as () -> Unit

            val invalidToggleLock: Boolean = composer.changedInstance(this.actions) or
                ((itemDirty and 112 xor 48) > 32 && composer.changed(item) || (itemDirty and 48) == 32)
            var toggleLockValue = composer.rememberedValue()
            if (invalidToggleLock || toggleLockValue === Composer.Empty) {
                toggleLockValue = ToggleCupboardLockAction(
                    actions = actions,
                    item = item
                )
                composer.updateRememberedValue(toggleLockValue)
            }
            @Suppress("UNCHECKED_CAST")
            val onToggleLock = toggleLockValue as () -> Unit

            val invalidComposeConfirm: Boolean = composer.changedInstance(this.actions) or
                ((itemDirty and 112 xor 48) > 32 && composer.changed(item) || (itemDirty and 48) == 32)
            var composeConfirmValue = composer.rememberedValue()
            if (invalidComposeConfirm || composeConfirmValue === Composer.Empty) {
                composeConfirmValue = OpenComposeConfirmAction(
                    actions = actions,
                    item = item
                )
                composer.updateRememberedValue(composeConfirmValue)
            }
            @Suppress("UNCHECKED_CAST")
            val onComposeConfirm = composeConfirmValue as () -> Unit

            val invalidDecomposeConfirm: Boolean = composer.changedInstance(this.actions) or
                ((itemDirty and 112 xor 48) > 32 && composer.changed(item) || (itemDirty and 48) == 32)
            var decomposeConfirmValue = composer.rememberedValue()
            if (invalidDecomposeConfirm || decomposeConfirmValue === Composer.Empty) {
                decomposeConfirmValue = OpenDecomposeConfirmAction(
                    actions = actions,
                    item = item
                )
                composer.updateRememberedValue(decomposeConfirmValue)
            }
            @Suppress("UNCHECKED_CAST")
            val onDecomposeConfirm = decomposeConfirmValue as () -> Unit

            // The flags passed are always 0: at most 14 shr 3 = 1, and 1 and 14 = 0.
            @Suppress("UNCHECKED_CAST")
            (itemRow as (CupboardItem, () -> Unit, () -> Unit, () -> Unit, () -> Unit, Composer, Int) -> Unit)
                .invoke(item, onDetail, onToggleLock, onComposeConfirm, onDecomposeConfirm, composer, 14 and (itemDirty shr 3))
            composer.endReplaceGroup()
        } else {
            // Skipping keeps the row and callbacks from the previous composition.
            composer.skipToGroupEnd()
        }
    }
}
