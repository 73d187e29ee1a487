package com.dorbevan.tastytown.ui.townmove.contract

/**
 * 移動確認ダイアログに渡す UI 用 DTO。
 */
data class TownMoveConfirmDialogUi(
    val fromStreet: TownStreetUi,
    val toStreet: TownStreetUi,
    val costCardCount: Int = 1,
)
