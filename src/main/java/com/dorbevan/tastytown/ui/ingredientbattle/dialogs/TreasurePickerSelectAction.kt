/*
 * A zero-argument click action that reports the bound treasure's id to onSelect;
 * TreasurePickerItemContent remembers one per row.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.dialogs

import com.dorbevan.tastytown.ui.ingredientbattle.contract.BattleTreasureUi

internal class TreasurePickerSelectAction(
    private val onSelect: (String) -> Unit,
    private val treasure: BattleTreasureUi,
) : () -> Unit {
    override fun invoke() {
        onSelect(treasure.id)
    }
}
