package com.dorbevan.tastytown.ui.battle.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The lambda is created once when the object initializes, so every reader gets the same instance.
 */
internal object BattleTokenChallengeDialogSlots {

    // Content of the confirm button in the token challenge dialog
    val confirmChallengeButtonLabel: @Composable RowScope.() -> Unit = {
        Text("确认挑战")
    }
}
