/*
 * A zero-argument click action that reports the bound wish's id to onSelect; WishPickerItemContent
 * remembers one per row.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.dialogs

import com.dorbevan.tastytown.ui.ingredientbattle.contract.BattleWishUi

internal class WishPickerSelectAction(
    private val onSelect: (String) -> Unit,
    private val wish: BattleWishUi,
) : () -> Unit {
    override fun invoke() {
        onSelect(wish.id)
    }
}
