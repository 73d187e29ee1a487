/*
 * Holds one floor's seats and open state for display. Both counts are recomputed from seats on
 * every read.
 */
package com.dorbevan.tastytown.ui.home.shared.floor.contract

/**
 * 层级座位 UI 模型。
 */
data class FloorInfoUi(
    val floor: Int,
    val expanded: Boolean = true,
    val seats: List<FloorSeatUi>,
    /** 该层级是否已开放 */
    val opened: Boolean = true,
    /** 未开放时提示 */
    val unlockHint: String = "",
    /** 未开放时副标题 */
    val unlockSubtitle: String = "",
) {
    /**
     * Counts seats of type Cockroach plus seats of type MyCockroach.
     */
    val cockroachCount: Int
        get() = seats.count { it.type == FloorSeatType.Cockroach || it.type == FloorSeatType.MyCockroach }

    /**
     * Counts seats of type WhiteMealFriend plus seats of type MyWhiteMeal.
     */
    val whiteMealCount: Int
        get() = seats.count { it.type == FloorSeatType.WhiteMealFriend || it.type == FloorSeatType.MyWhiteMeal }
}
