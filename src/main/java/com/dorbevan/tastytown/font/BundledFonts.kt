package com.dorbevan.tastytown.font

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import com.dorbevan.tastytown.resources.NotoColorEmoji
import com.dorbevan.tastytown.resources.NotoSansSC_VariableFont_wght_subset
import com.dorbevan.tastytown.resources.Res
import org.jetbrains.compose.resources.Font

@Composable
fun bundledAppFontFamily(includeEmoji: Boolean): FontFamily {
    // Noto Sans SC VF is the primary family.
    // Emoji appended as a fallback within the SAME FontFamily.
    val cjk = Font(Res.font.NotoSansSC_VariableFont_wght_subset)
    // The CJK font is listed first and the color emoji font second, inside one family rather than
    // two.
    return FontFamily(cjk, Font(Res.font.NotoColorEmoji))
}
