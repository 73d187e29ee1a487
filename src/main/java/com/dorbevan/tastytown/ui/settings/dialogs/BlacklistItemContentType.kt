/*
 * Adapts a per-user content-type function into an index-based lookup over the captured list of
 * blacklisted users.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import com.dorbevan.tastytown.ui.settings.contract.BlacklistedUserUi

internal class BlacklistItemContentType(
    private val contentType: (BlacklistedUserUi) -> Any?,
    private val items: List<BlacklistedUserUi>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // An index outside the list throws rather than returning null.
        return contentType(items[index])
    }
}
