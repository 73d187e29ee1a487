/*
 * Fixed colors for the edit-profile screen, grouped by page, avatar action, item card, dialog and
 * input; each literal is 0xAARRGGBB.
 */
package com.dorbevan.tastytown.ui.settings

import androidx.compose.ui.graphics.Color

internal object EditProfilePalette {
    val PageBg = Color(0xFFF7F0E2)
    /**
     * Equals PageBg, but they are separate values, so changing one won't change the other.
     */
    val ContentBg = Color(0xFFF7F0E2)
    val AvatarActionBg = Color(0xFFFFF8EA)
    val AvatarActionText = Color(0xFF6B431F)
    val AvatarActionBorder = Color(0xFFD8B77D)
    val ItemCardBg = Color(0xFFFFFDFA)
    val ItemCardBorder = Color(0xFFE9DFCF)
    /**
     * Only entry with alpha below 0xFF, so the divider is slightly see-through.
     */
    val ItemDivider = Color(0xEEE8DDCB)
    val LabelText = Color(0xFF91816F)
    val ValueText = Color(0xFF24212B)
    val ValueDescText = Color(0xFF9A8A78)
    val DialogBg = Color(0xFFFFFAF2)
    val DialogTitle = Color(0xFF4D3620)
    val DialogSubTitle = Color(0xFFA18869)
    val DialogTipsBg = Color(0xFFF9F1E4)
    val DialogHint = Color(0xFF8B7356)
    val DialogConfirm = Color(0xFF8A5A22)
    val DialogDismiss = Color(0xFF918B84)
    val InputBg = Color(0xFFFFFDF8)
    val InputBorder = Color(0xFFE5D5BE)
    val InputText = Color(0xFF3F2E1E)
    val InputPlaceholder = Color(0xFFB5A692)
}
