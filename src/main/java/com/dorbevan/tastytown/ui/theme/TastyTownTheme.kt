/*
 * Wraps content in a MaterialTheme that uses the town's palette and sets every listed text style
 * in the app's default font family. The colour scheme starts from lightColorScheme and overrides
 * the primary, secondary and tertiary colours, background, surface and text roles with the shared
 * colour constants and TtPalette. The typography is built once per font family instance and then
 * reused.
 */
package com.dorbevan.tastytown.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontFamily
import com.dorbevan.tastytown.font.appDefaultFontFamily

/**
 * The app's MaterialTheme: the town's warm palette, and every text style set in the bundled
 * CJK + emoji font.
 */
@Composable
fun TastyTownTheme(content: @Composable () -> Unit) {
    // The typography below is built from this value.
    val fontFamily = appDefaultFontFamily()
    // The remember is keyed on fontFamily, so the fifteen-style Typography is rebuilt only when a
    // different family instance comes back, not on every recomposition.
    val typography = remember(fontFamily) { Typography().withFontFamily(fontFamily) }
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = BrandOrange,
            secondary = BrandGreen,
            tertiary = BrandYellow,
            background = TtPalette.warmPaper,
            surface = TtPalette.warmCard,
            onBackground = BaseTextPrimary,
            onSurface = BaseTextPrimary,
            onSurfaceVariant = BaseTextSecondary,
        ),
        typography = typography,
        content = content,
    )
}

/**
 * Builds a new Typography from the receiver's fifteen styles. Each style is a copy with only
 * fontFamily replaced, so size, weight and line height stay as the receiver had them, here the
 * Typography() defaults.
 */
private fun Typography.withFontFamily(fontFamily: FontFamily) = Typography(
    displayLarge = displayLarge.copy(fontFamily = fontFamily),
    displayMedium = displayMedium.copy(fontFamily = fontFamily),
    displaySmall = displaySmall.copy(fontFamily = fontFamily),
    headlineLarge = headlineLarge.copy(fontFamily = fontFamily),
    headlineMedium = headlineMedium.copy(fontFamily = fontFamily),
    headlineSmall = headlineSmall.copy(fontFamily = fontFamily),
    titleLarge = titleLarge.copy(fontFamily = fontFamily),
    titleMedium = titleMedium.copy(fontFamily = fontFamily),
    titleSmall = titleSmall.copy(fontFamily = fontFamily),
    bodyLarge = bodyLarge.copy(fontFamily = fontFamily),
    bodyMedium = bodyMedium.copy(fontFamily = fontFamily),
    bodySmall = bodySmall.copy(fontFamily = fontFamily),
    labelLarge = labelLarge.copy(fontFamily = fontFamily),
    labelMedium = labelMedium.copy(fontFamily = fontFamily),
    labelSmall = labelSmall.copy(fontFamily = fontFamily),
)
