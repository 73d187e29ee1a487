/*
 * Wraps a per-avatar content-type function as an (Int) -> Any? lookup that passes items[index] to
 * it, keeping null results.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import com.dorbevan.tastytown.ui.settings.contract.AvatarOptionUi

class AvatarContentTypeOf(
    private val contentType: (AvatarOptionUi) -> Any?,
    private val items: List<AvatarOptionUi>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
