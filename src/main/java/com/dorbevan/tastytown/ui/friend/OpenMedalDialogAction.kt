/*
 * Acts as a one-argument function object that passes the given MedalPublicWallItemUi unchanged to
 * FriendDetailActions.openMedalDialog, with no filtering or checks.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions
import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi

internal class OpenMedalDialogAction(
    private val actions: FriendDetailActions
) : (MedalPublicWallItemUi) -> Unit {
    override fun invoke(ui: MedalPublicWallItemUi) = actions.openMedalDialog(ui)
}
