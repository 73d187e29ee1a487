package com.dorbevan.tastytown.ui.ingredientbattle.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DividerKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.ui.ingredientbattle.contract.BattleTreasureUi

/**
 * Renders one picker row: a column holding the treasure row and, except after the last entry, a
 * divider.
 */
class TreasurePickerItemContent(
    private val items: List<Any?>,
    private val selectedId: String?,
    private val onSelect: (String) -> Unit,
    private val treasures: List<Any?>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        p1: LazyItemScope,
        p2: Int,
        p3: Composer,
        p4: Int,
    ) {
        val index = p2
        var p4 = p4
        // Record which arguments changed since the last composition
        if (p4 and 6 == 0) {
            // Bit 4 marks the scope as changed and 2 as unchanged; set only when the caller left
            // both bits clear.
            p4 = p4 or (if (p3.changed(p1)) 4 else 2)
        }
        if (p4 and 0x30 == 0) {
            // The index uses 32 for changed and 16 for unchanged.
            p4 = p4 or (if (p3.changed(index)) 32 else 16)
        }
        // Skips only when p4 masked by 0x93 equals 146: both arguments unchanged, 0x80 set, bit 1
        // clear.
        if (p3.shouldExecute(p4 and 0x93 != 146, p4 and 1)) {
            // Throws ClassCastException if the item at this index is not a BattleTreasureUi.
            val treasure = items[index] as BattleTreasureUi
            val itemDirty = (p4 and 0xe) or (p4 and 0x70)
            p3.startReplaceGroup(1375359570)
            val measurePolicy = ColumnKt.columnMeasurePolicy(
                Arrangement.Top,
                Alignment.Start,
                p3,
                0,
            )
            val modifier: Modifier = Modifier
            val currentCompositeKeyHash = p3.compositeKeyHashCode.hashCode()
            val localMap = p3.currentCompositionLocalMap
            val materialized = p3.materializeModifier(modifier)
            val constructor = ComposeUiNode.Constructor
            // invalidApplier throws, so composition stops here without an Applier.
            if (p3.applier !is Applier<*>) {
                invalidApplier()
            }
            p3.startReusableNode()
            if (p3.inserting) {
                p3.createNode(constructor)
            } else {
                p3.useNode()
            }
            Updater<ComposeUiNode>(p3).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(p3).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            Updater<ComposeUiNode>(p3).set(currentCompositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
            Updater<ComposeUiNode>(p3).reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
            Updater<ComposeUiNode>(p3).set(materialized, ComposeUiNode.SetModifier)
            val isSelected = (treasure.id == selectedId)
            val changed = p3.changed(onSelect) or
                    (((itemDirty and 0x380) xor 0x180) > 256 && p3.changed(treasure) || (itemDirty and 0x180) == 256)
            val remembered = p3.rememberedValue()
            val onSelectTreasure: () -> Unit
            // Reuses the remembered click action unless a change was reported or nothing is stored
            // yet, so the row gets a stable lambda.
            if (!changed && remembered !== Composer.Empty) {
                @Suppress("UNCHECKED_CAST")
                onSelectTreasure = remembered as () -> Unit
            } else {
                val action = TreasurePickerSelectAction(onSelect, treasure)
                p3.updateRememberedValue(action)
                onSelectTreasure = action
            }
            TreasureOptionRow(
                treasure,
                isSelected,
                onSelectTreasure,
                p3,
                0,
            )
            // No divider after the last row; the bound comes from treasures, not items, so both
            // lists must line up.
            if (index < treasures.lastIndex) {
                p3.startReplaceGroup(-949729163)
                val width = 1.0f.dp
                val color = BattleChoiceColors.Divider
                DividerKt.HorizontalDivider_9IZ8Weo(
                    null,
                    width,
                    color,
                    p3,
                    432,
                    1,
                )
                p3.endReplaceGroup()
            } else {
                p3.startReplaceGroup(-949622492)
                p3.endReplaceGroup()
            }
            p3.endNode()
            p3.endReplaceGroup()
        } else {
            p3.skipToGroupEnd()
        }
    }
}
