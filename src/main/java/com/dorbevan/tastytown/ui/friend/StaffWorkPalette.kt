/*
 * Holds the ExplanationDialogStyle for the staff work rules dialog.
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.ui.graphics.Color
import com.dorbevan.tastytown.ui.home.state.ExplanationDialogStyle

object StaffWorkPalette {
    /**
     * Arguments are positional. Stroke fills two slots, and the soft panel colour is made 78%
     * opaque.
     */
    val RulesDialogStyle = ExplanationDialogStyle(
        FriendsUiPalette.PageTop,
        FriendsUiPalette.PageMid,
        FriendsUiPalette.PageBottom,
        FriendsUiPalette.Stroke,
        FriendsUiPalette.Stroke,
        FriendsUiPalette.PanelSoft.copy(alpha = 0.78f),
        Color(0xFF205344),
        Color(0xFF18342F),
        Color(0xFF263B36),
        Color(0xFF4B6059),
    )

}
