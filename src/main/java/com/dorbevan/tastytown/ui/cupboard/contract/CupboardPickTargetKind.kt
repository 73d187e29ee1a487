package com.dorbevan.tastytown.ui.cupboard.contract

/**
 * What the cupboard picker is choosing items for, with the picker's mode, title and the most
 * items it takes.
 */
enum class CupboardPickTarget(val mode: CupboardPickerMode, val title: String, val maxPick: Int) {
    FurnaceCompose(CupboardPickerMode.Pick, "选择合成食材", 3),
    TempleDecompose(CupboardPickerMode.Pick, "选择分解食材", 1),
    IngredientBattleSignup(CupboardPickerMode.Pick, "选择出战食材", 5),
    FriendSwap(CupboardPickerMode.Swap, "好友的橱柜", 1),
}
