/*
 * Names the four states a treasure battle round can be in.
 */
package com.dorbevan.tastytown.ui.temple.contract

enum class TreasureBattleRoundStatus {
    READY,
    DEFEATED,
    TIMEOUT,
    RUNNING,
}
