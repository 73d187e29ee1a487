/*
 * Keeps the feedback dialog's three button labels and its hint row as lambda values in an object,
 * so each is built once and shared. The labels take a RowScope receiver to fit Material3 button
 * content. The hint repeats the bordered-row layout of the other settings hints in
 * FeedbackDialogPalette colors, and asks for where a problem appears, the steps and the result.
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

internal object SettingsFeedbackDialogSlots {

    /**
     * This is the only label set in Bold; the two below are SemiBold, and none of the three sets a
     * line height.
     */
    internal val composeFeedbackButtonLabel: @Composable RowScope.() -> Unit = { Text(text = "提建议/报Bug", fontSize = 14.sp, fontWeight = FontWeight.Bold) }

    internal val backToListButtonLabel: @Composable RowScope.() -> Unit = { Text(text = "返回列表", fontSize = 14.sp, fontWeight = FontWeight.SemiBold) }

    internal val closeButtonLabel: @Composable RowScope.() -> Unit = { Text(text = "关闭", fontSize = 14.sp, fontWeight = FontWeight.SemiBold) }

    internal val feedbackHint: @Composable () -> Unit = {
        Row(modifier = Modifier
            .fillMaxWidth()
            .border(width = 1.dp, color = FeedbackDialogPalette.HintBorder, shape = RoundedCornerShape(16.dp))
            .padding(horizontal = 12.dp, vertical = 11.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            Box(modifier = Modifier
                .width(4.dp)
                .height(20.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(FeedbackDialogPalette.HintBar))
            Spacer(modifier = Modifier.width(9.dp))
            // Unlike the other hint rows, no font weight is passed here, so the weight comes from
            // the ambient text style.
            Text(text = "建议写清出现位置、操作步骤和结果，采纳后可发放奖励", color = FeedbackDialogPalette.HintText, fontSize = 12.sp, lineHeight = 15.sp)
        }
    }

}
