/*
 * Defines the change-email dialog's fixed pieces as lambda values in an object, so each is created
 * once and every caller gets the same instance. The cancel label takes a RowScope receiver to fit
 * a Material3 button's content slot. The hint is a full-width outlined row with a short accent bar
 * and a line telling the user to sign in again with the new email.
 */
package com.dorbevan.tastytown.ui.settings.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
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

internal object SettingsChangeEmailDialogSlots {

    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = { Text(text = "取消", fontSize = 14.sp, fontWeight = FontWeight.SemiBold, lineHeight = 16.sp) }

    internal val reloginHint: @Composable () -> Unit = {
        Row(modifier = Modifier
            .fillMaxWidth()
            .border(width = 1.dp, color = ChangeEmailDialogPalette.HintBorder, shape = RoundedCornerShape(16.dp))
            .padding(horizontal = 12.dp, vertical = 11.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            // The 999dp radius is clamped to half the bar's 4dp width, so the 4×20dp bar gets
            // fully round 2dp ends.
            Box(modifier = Modifier
                .width(4.dp)
                .height(20.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(ChangeEmailDialogPalette.HintBar))
            // With the 12dp row padding, the text starts 12 + 4 + 9 = 25dp from the row's left
            // edge.
            Spacer(modifier = Modifier.width(9.dp))
            Text(text = "更换成功后，请使用新邮箱重新登录。", color = ChangeEmailDialogPalette.HintText, fontSize = 12.sp, fontWeight = FontWeight.Medium, lineHeight = 15.sp)
        }
    }

}
