/*
 * Draws one row of a lazy wish list. It casts the indexed item to BattleWishUi and shows it as a
 * WishRewardRow, marked selected when its id equals selectedId. It puts a divider below the row
 * unless the row is the last one in wishes. Clicking the row passes the wish's id to onSelect.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.dialogs

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.ui.ingredientbattle.contract.BattleWishUi

class WishPickerItemContent(
    private val items: List<Any?>,
    private val selectedId: String?,
    private val onSelect: (String) -> Unit,
    private val wishes: List<Any?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the item at this index is not a BattleWishUi.
        val wish = items[index] as BattleWishUi
        Column {
            // The remembered click action is kept while onSelect and the row's item stay the same.
            val onSelectWish = remember(onSelect, wish) { WishPickerSelectAction(onSelect, wish) }
            WishRewardRow(wish, wish.id == selectedId, onSelectWish)
            // With two wishes lastIndex is 1, so only row 0 gets a divider.
            if (index < wishes.lastIndex) {
                HorizontalDivider(thickness = 1.dp, color = BattleChoiceColors.Divider)
            }
        }
    }
}
