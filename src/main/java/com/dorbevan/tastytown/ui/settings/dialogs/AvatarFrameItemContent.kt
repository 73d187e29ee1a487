/*
 * Draws one avatar-frame grid cell by index: it takes items[index], marks it selected when its id
 * equals selectedFrameId, and hands AvatarFrameGridItem a remembered callback that reports that
 * id.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dorbevan.tastytown.ui.settings.contract.AvatarFrameOptionUi

class AvatarFrameItemContent(
    private val items: List<AvatarFrameOptionUi>,
    private val selectedFrameId: String,
    private val onAvatarFrameClick: (String) -> Unit
) {
    @Composable
    fun LazyGridItemScope.Content(index: Int) {
        // An index outside items throws, so the caller's item count must equal items.size.
        val frame = items[index]
        val selected = frame.id == selectedFrameId
        // Reuse the remembered click callback unless the callback or the item changed.
        val onClick = remember(onAvatarFrameClick, frame) { { onAvatarFrameClick(frame.id) } }
        AvatarFrameGridItem(frame, selected, onClick)
    }
}
