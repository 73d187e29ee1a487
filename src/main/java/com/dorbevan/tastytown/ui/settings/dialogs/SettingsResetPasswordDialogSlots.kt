/*
 * Keeps the reset-password dialog's cancel label and hint row as lambda values in an object, so
 * each is built once and shared. The cancel label matches the change-email one in text and style.
 * The hint uses the same bordered row, accent bar and spacing, in ResetPasswordDialogPalette
 * colors.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object SettingsResetPasswordDialogSlots {

    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = { Text(text = "取消", fontSize = 14.sp, fontWeight = FontWeight.SemiBold, lineHeight = 16.sp) }

    internal val resetPasswordHint: @Composable () -> Unit = {
        Row(modifier = Modifier
            .fillMaxWidth()
            .border(width = 1.dp, color = ResetPasswordDialogPalette.HintBorder, shape = RoundedCornerShape(16.dp))
            .padding(horizontal = 12.dp, vertical = 11.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            // Same 4×20dp bar with a 999dp radius, clamped to half the width, so its ends are
            // fully round.
            Box(modifier = Modifier
                .width(4.dp)
                .height(20.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(ResetPasswordDialogPalette.HintBar))
            Spacer(modifier = Modifier.width(9.dp))
            // The 6–64 length is only shown to the user here; nothing in this lambda checks a
            // password.
            Text(text = "新密码需为 6-64 位，请妥善保管", color = ResetPasswordDialogPalette.HintText, fontSize = 12.sp, fontWeight = FontWeight.Medium, lineHeight = 15.sp)
        }
    }

}
