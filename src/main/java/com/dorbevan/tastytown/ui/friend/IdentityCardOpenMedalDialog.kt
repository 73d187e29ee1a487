/*
 * Instances act as a (MedalPublicWallItemUi) -> Unit callback; the only state they keep is the
 * actions reference.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions
import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi

/**
 * open medal dialog 单跳转发。
 *
 * 由 `IdentityCard` 使用，接收公开勋章条目并委托到
 * [NeighborDetailActions.openMedalDialog] 打开勋章弹窗。
 */
internal class IdentityCardOpenMedalDialog(
    private val actions: NeighborDetailActions
) : (MedalPublicWallItemUi) -> Unit {
    /**
     * The item is forwarded unchanged, with no check here.
     */
    override fun invoke(ui: MedalPublicWallItemUi) = actions.openMedalDialog(ui)
}
