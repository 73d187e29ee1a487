/*
 * Five kitchenware slots; the screen draws one row per slot, in this order, under each label.
 */
package com.dorbevan.tastytown.ui.battle.contract

enum class KitchenwareSlot(val label: String) {
    Spatula("锅铲"),
    Wok("炒锅"),
    Mind("心法"),
    Knife("菜刀"),
    Flavor("调料"),
}
