/*
 * Wraps a per-frame content-type function as an (Int) -> Any? lookup that passes items[index] to
 * it, keeping null results.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import com.dorbevan.tastytown.ui.settings.contract.AvatarFrameOptionUi

class AvatarFrameContentTypeOf(
    private val contentType: (AvatarFrameOptionUi) -> Any?,
    private val items: List<AvatarFrameOptionUi>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
