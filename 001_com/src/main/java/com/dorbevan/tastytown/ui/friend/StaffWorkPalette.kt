package com.dorbevan.tastytown.ui.friend

import androidx.compose.ui.graphics.Color
import com.dorbevan.tastytown.ui.home.state.ExplanationDialogStyle

object StaffWorkPalette {
    /**
     * Primary text shares the stroke color, and the divider is the soft panel color at 78% alpha.
     */
    val RulesDialogStyle = ExplanationDialogStyle(
        gradientStart = FriendsUiPalette.pageTop,
        gradientMiddle = FriendsUiPalette.pageMid,
        gradientEnd = FriendsUiPalette.pageBottom,
        strokeColor = FriendsUiPalette.stroke,
        textPrimaryColor = FriendsUiPalette.stroke,
        dividerColor = FriendsUiPalette.panelSoft.copy(alpha = 0.78f),
        sectionATitleColor = Color(0xFF205344),
        sectionATextColor = Color(0xFF18342F),
        sectionBTitleColor = Color(0xFF263B36),
        sectionBTextColor = Color(0xFF4B6059),
    )

}
