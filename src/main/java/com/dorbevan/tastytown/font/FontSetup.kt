package com.dorbevan.tastytown.font

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily

/**
 * Returns the CJK + emoji bundled font family, see [appDefaultFontFamily].
 */
object FontSetup {
    /**
     * JvmStatic exposes this as a static method for Java callers.
     */
    @JvmStatic
    @Composable
    fun rememberCjkEmojiFallback(): FontFamily = appDefaultFontFamily()
}
