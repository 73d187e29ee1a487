package com.dorbevan.tastytown.ui.temple.contract

/**
 * The treasure battle a notification opens: the scene of the battle.
 */
data class TreasureBattleNotificationTarget(
    val sceneCode: String,
)
