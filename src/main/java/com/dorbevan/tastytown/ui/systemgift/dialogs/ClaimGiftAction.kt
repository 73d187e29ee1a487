/*
 * Wraps a claim callback and one gift into a no-argument function that passes the gift's configId
 * to the callback.
 */
package com.dorbevan.tastytown.ui.systemgift.dialogs

import com.dorbevan.tastytown.ui.systemgift.contract.SystemGiftItemUi

internal class ClaimGiftAction(
    private val onClaim: (Long) -> Unit,
    private val gift: SystemGiftItemUi,
) : () -> Unit {
    override fun invoke() {
        onClaim(gift.configId)
    }
}
