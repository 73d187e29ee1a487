/*
 * Names the five kinds of temple treasure chest, wood to gold.
 */
package com.dorbevan.tastytown.ui.temple.contract

enum class TempleTreasureChestCode {
    WOOD,
    IRON,
    COPPER,
    SILVER,
    GOLD,
}
