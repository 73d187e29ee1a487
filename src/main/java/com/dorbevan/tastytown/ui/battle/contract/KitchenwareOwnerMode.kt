/*
 * Decides whether the kitchenware screen shows the player's own items or another's.
 */
package com.dorbevan.tastytown.ui.battle.contract

enum class KitchenwareOwnerMode {
    Mine,
    Other,
}
