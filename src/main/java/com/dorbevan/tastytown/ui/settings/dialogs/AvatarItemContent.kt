/*
 * Draws one avatar grid cell by index: it takes items[index], flags it selected when its id equals
 * selectedAvatarId, and gives AvatarGridItem a remembered callback that reports that id.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dorbevan.tastytown.ui.settings.contract.AvatarOptionUi

class AvatarItemContent(
    private val items: List<AvatarOptionUi>,
    private val selectedAvatarId: String,
    private val onAvatarClick: (String) -> Unit
) {
    @Composable
    fun LazyGridItemScope.Content(index: Int) {
        // Content is a member extension, so callers need this instance and a LazyGridItemScope in
        // scope; an index outside items throws.
        val avatar = items[index]
        val selected = avatar.id == selectedAvatarId
        // Reuse the remembered click callback unless the callback or the item changed.
        val onClick = remember(onAvatarClick, avatar) { { onAvatarClick(avatar.id) } }
        AvatarGridItem(avatar, selected, onClick)
    }
}
