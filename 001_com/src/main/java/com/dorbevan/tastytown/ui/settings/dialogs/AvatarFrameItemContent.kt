package com.dorbevan.tastytown.ui.settings.dialogs

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import com.dorbevan.tastytown.ui.settings.contract.AvatarFrameOptionUi

class AvatarFrameItemContent(
    private val items: List<AvatarFrameOptionUi>,
    private val selectedFrameId: String,
    private val onAvatarFrameClick: (String) -> Unit
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        var dirty = changed
        // A zero pair for scope means the caller did not know; compare now, 4 meaning changed and
        // 2 meaning the same.
        if ((changed and 6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        // The index pair works the same way, with 32 meaning changed and 16 the same.
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Runs unless scope and index are both reported unchanged and no forced recomposition is
        // set; otherwise the previous output is kept.
        if (composer.shouldExecute(dirty and 0x93 != 0x92, dirty and 1)) {
            val frame = items[index]
            // Selection is by id equality, so at most tiles sharing that id show as selected.
            val selected = frame.id == selectedFrameId
            val itemChanged = (dirty and 0xe) shr 3 and 0xe
            // The fixed key ties the remembered callback to this group; changing it drops the
            // stored value.
            composer.startReplaceGroup(-611485026)
            // Reuse the remembered click callback unless the callback or the frame changed.
            val invalid = composer.changed(onAvatarFrameClick) or composer.changed(frame)
            val remembered = composer.rememberedValue()
            // Empty means nothing is remembered yet, as on first composition.
            if (!invalid && remembered != Composer.Companion.Empty) {
                AvatarFrameGridItem(
                    frame,
                    selected,
                    remembered as () -> Unit,
                    composer,
                    itemChanged
                )
            } else {
                val onClick = {
                    onAvatarFrameClick(frame.id)
                }
                composer.updateRememberedValue(onClick)
                AvatarFrameGridItem(frame, selected, onClick, composer, itemChanged)
            }
            composer.endReplaceGroup()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
