/*
 * Maps an index to the key of items[index]; unlike the content type, the result is never null.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import com.dorbevan.tastytown.ui.settings.contract.AvatarFrameOptionUi

class AvatarFrameKeyOf(
    private val key: (AvatarFrameOptionUi) -> Any,
    private val items: List<AvatarFrameOptionUi>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
