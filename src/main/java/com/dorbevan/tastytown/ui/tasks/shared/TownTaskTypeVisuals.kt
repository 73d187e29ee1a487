/*
 * Gives each task type a fixed accent, light container and dark content color. Unlike status
 * visuals, it reads no theme, so it is not composable and always returns the same colors.
 */
package com.dorbevan.tastytown.ui.tasks.shared

import androidx.compose.ui.graphics.Color
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskType

fun TownTaskType.visuals(): TaskTypeVisuals = when (this) {
    TownTaskType.Main -> TaskTypeVisuals(
        accent = Color(0xFFC96D1A),
        container = Color(0xFFFFEACB),
        content = Color(0xFF6E370D),
    )
    TownTaskType.Side -> TaskTypeVisuals(
        accent = Color(0xFF397DBA),
        container = Color(0xFFE4F2FF),
        content = Color(0xFF184A73),
    )
    TownTaskType.Event -> TaskTypeVisuals(
        accent = Color(0xFF8A5BB5),
        container = Color(0xFFF1E5FF),
        content = Color(0xFF55306F),
    )
}
