package com.dorbevan.tastytown.ui.settings.dialogs

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import com.dorbevan.tastytown.ui.settings.contract.AvatarOptionUi

class AvatarItemContent(
    private val items: List<AvatarOptionUi>,
    private val selectedAvatarId: String,
    private val onAvatarClick: (String) -> Unit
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
            val avatar = items[index]
            // Selection is by id equality, so at most tiles sharing that id show as selected.
            val selected = avatar.id == selectedAvatarId
            val itemChanged = (dirty and 0xe) shr 3 and 0xe
            // The fixed key ties the remembered callback to this group; changing it drops the
            // stored value.
            composer.startReplaceGroup(-1268118854)
            // Reuse the remembered click callback unless the callback or the avatar changed.
            val invalid = composer.changed(onAvatarClick) or composer.changed(avatar)
            val remembered = composer.rememberedValue()
            // Empty means nothing is remembered yet, as on first composition.
            if (!invalid && remembered != Composer.Companion.Empty) {
                AvatarGridItem(
                    avatar,
                    selected,
                    remembered as () -> Unit,
                    composer,
                    itemChanged
                )
            } else {
                val onClick = {
                    onAvatarClick(avatar.id)
                }
                composer.updateRememberedValue(onClick)
                AvatarGridItem(avatar, selected, onClick, composer, itemChanged)
            }
            composer.endReplaceGroup()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
