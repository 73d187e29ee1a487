/*
 * Adapts HomeActions to a (BroadcastChannel) -> Unit function that forwards the chosen channel to
 * selectHomeBroadcastChannel; it holds no state besides the actions reference.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.HomeActions
import com.dorbevan.tastytown.ui.home.contract.BroadcastChannel

/** 广播频道切换，固定 (BroadcastChannel) -> Unit */
private class SelectHomeBroadcastChannelRef(private val actions: HomeActions) : (BroadcastChannel) -> Unit {
    override fun invoke(channel: BroadcastChannel) = actions.selectHomeBroadcastChannel(channel)
}
