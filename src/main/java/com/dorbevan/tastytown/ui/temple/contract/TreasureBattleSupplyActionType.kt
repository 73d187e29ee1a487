/*
 * Names the two kinds of treasure battle supply action: exchange or purchase.
 */
package com.dorbevan.tastytown.ui.temple.contract

enum class TreasureBattleSupplyActionType {
    EXCHANGE,
    PURCHASE,
}
