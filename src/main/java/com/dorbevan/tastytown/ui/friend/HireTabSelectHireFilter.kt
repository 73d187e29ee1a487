/*
 * Callback that takes a HireFilter and passes it unchanged to actions.selectHireFilter, so the
 * actions handle the filter choice.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.HireFilter

private class HireTabSelectHireFilter(
    private val actions: FriendActions,
) : (HireFilter) -> Unit {
    override fun invoke(filter: HireFilter) {
        actions.selectHireFilter(filter)
    }
}
