/*
 * Turns a per-user key function into an index-based key lookup over the captured blacklist.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import com.dorbevan.tastytown.ui.settings.contract.BlacklistedUserUi

internal class BlacklistItemKey(
    private val key: (BlacklistedUserUi) -> Any,
    private val items: List<BlacklistedUserUi>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        // Keys come from the list given at construction, so a changed list needs a new instance.
        return key(items[index])
    }
}
