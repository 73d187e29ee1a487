package com.dorbevan.tastytown

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleNotificationTarget

/**
 * Where a treasure battle notification leads once Home is entered: the battle scene's screen.
 */
data class TreasureBattleLaunchTarget(val sceneCode: String) {
    val screen: Screen get() = Screen.TempleTreasureBattle(sceneCode)

    companion object {
        /** Null when the notification names no scene. */
        fun fromTarget(target: TreasureBattleNotificationTarget): TreasureBattleLaunchTarget? =
            target.sceneCode.takeIf { it.isNotBlank() }?.let(::TreasureBattleLaunchTarget)
    }
}
