/*
 * Renders the list entry at one index. It casts the entry to RestaurantTitleItemUi, works out
 * whether that title counts as submitting, and passes it to TitleItemCard together with the shared
 * busy flag and remembered equip and unequip callbacks. Every index reads the same items, state
 * and actions.
 */
package com.dorbevan.tastytown.ui.title

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dorbevan.tastytown.ui.title.actions.RestaurantTitleActions
import com.dorbevan.tastytown.ui.title.state.RestaurantTitleItemUi
import com.dorbevan.tastytown.ui.title.state.RestaurantTitleUiState

/**
 * 称号列表中单个条目的内容：按下标取出称号并渲染卡片。
 */
internal class TitleItemContent(
    private val items: List<Any?>,
    private val busy: Boolean,
    private val state: RestaurantTitleUiState,
    private val actions: RestaurantTitleActions,
) {

    @Composable
    fun Content(index: Int) {
        // The entry must be a RestaurantTitleItemUi, or the cast throws. For example, with
        // submittingTitleCode "B", title "B" and any equipped title count as submitting, while an
        // unequipped "A" does not. A blank code means no title counts as submitting.
        val title = items[index] as RestaurantTitleItemUi
        // 正在提交本条目，或本条目已佩戴且有提交进行中时，视为提交中
        val submitting = state.submittingTitleCode.isNotBlank() && (
            state.submittingTitleCode == title.titleCode ||
                title.equipped
            )
        // Rebuilt only when actions or title changes, so the card keeps the same callback object
        // across recompositions.
        val onEquip = remember(actions, title) {
            EquipAction(actions, title)
        }
        // Keyed on actions alone, because unequip takes no title code.
        val onUnequip = remember(actions) {
            UnequipReference(actions)
        }
        TitleItemCard(
            title,
            busy,
            submitting,
            onEquip,
            onUnequip,
        )
    }
}
