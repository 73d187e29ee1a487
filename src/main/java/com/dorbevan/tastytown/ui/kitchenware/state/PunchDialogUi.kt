/*
 * Punch dialog state: stones needed and held, sockets used out of a maximum (default 3), and the
 * stone goods details. canPunch is stored rather than computed from the counts, so callers set it.
 */
package com.dorbevan.tastytown.ui.kitchenware.state

data class PunchDialogUi(
    val needStone: Int = 1,
    val haveStone: Int = 0,
    val currentSockets: Int = 0,
    val maxSockets: Int = 3,
    val canPunch: Boolean = true,
    val stoneGoodsCode: String = "",
    val stoneGoodsName: String = "打孔石",
    val stoneIconUrl: String = ""
)
