/*
 * Maps an index to the key of items[index] using the given per-avatar key function.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import com.dorbevan.tastytown.ui.settings.contract.AvatarOptionUi

class AvatarKeyOf(
    private val key: (AvatarOptionUi) -> Any,
    private val items: List<AvatarOptionUi>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
