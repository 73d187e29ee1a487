/*
 * Adapts HomeActions to a (BroadcastChannel) -> Unit function; the channel passed in goes
 * unchanged to openBroadcastHistory, so one instance serves every channel.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.HomeActions
import com.dorbevan.tastytown.ui.home.contract.BroadcastChannel

/** 打开对应频道的广播历史，固定 (BroadcastChannel) -> Unit */
private class OpenBroadcastHistoryRef(private val actions: HomeActions) : (BroadcastChannel) -> Unit {
    override fun invoke(channel: BroadcastChannel) = actions.openBroadcastHistory(channel)
}
