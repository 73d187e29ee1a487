/*
 * Holds the 稍后再说 ("later") button label as one RowScope lambda, styled 14sp SemiBold with a 16sp
 * line height like the dialogs' cancel labels.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object SettingsEmailVerificationDialogSlots {

    internal val laterButtonLabel: @Composable RowScope.() -> Unit = { Text(text = "稍后再说", fontSize = 14.sp, fontWeight = FontWeight.SemiBold, lineHeight = 16.sp) }

}
