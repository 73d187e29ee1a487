/*
 * Immutable patrol screen state whose fields all have defaults, so PatrolUiState() is a valid
 * empty state.
 */
package com.dorbevan.tastytown.ui.patrol.state

import com.dorbevan.tastytown.ui.home.shared.floor.contract.WhiteMealFriendDialogUi
import com.dorbevan.tastytown.ui.home.shared.floor.state.FloorState

data class PatrolUiState(
    val kpi: Int = 0,
    val remainingSec: Int = 0,
    val countdownIconUrl: String = "",
    val staffCount: Int = 0,
    val staffMax: Int = 0,
    val occPercent: Float = 0f,
    val isClosed: Boolean = false,
    val floorState: FloorState = FloorState(),
    /** 白饭好友弹窗数据. null = 弹窗隐藏; 非 null = 显示. */
    val whiteMealDialog: WhiteMealFriendDialogUi? = null,
) {
    // 通过 floorState 派生
    val cockroachCount: Int get() = floorState.floors.sumOf { it.cockroachCount }
    /**
     * An empty floors list yields 0 for both totals.
     */
    val whiteMealCount: Int get() = floorState.floors.sumOf { it.whiteMealCount }
}
