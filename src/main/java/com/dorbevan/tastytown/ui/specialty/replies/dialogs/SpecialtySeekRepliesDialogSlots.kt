/*
 * Supplies the seek-replies dialog's fixed pieces as lambdas created once: a small pill handle, a
 * loading row and an empty-state card. The last two take LazyItemScope receivers, so they can be
 * passed as LazyColumn item content. All colors come from ReplyColors.
 */
package com.dorbevan.tastytown.ui.specialty.replies.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object SpecialtySeekRepliesDialogSlots {
    // Drag handle shown at the top of the dialog
    internal val dragHandle: @Composable () -> Unit = {
        Box(
            Modifier
                .padding(top = 10.dp, bottom = 8.dp)
                .size(width = 34.dp, height = 4.dp)
                .background(ReplyColors.Secondary, RoundedCornerShape(999.dp))
        )
    }

    // Loading row shown while replies are being fetched
    internal val loadingRow: @Composable LazyItemScope.() -> Unit = {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // spacedBy(10.dp, Alignment.CenterHorizontally) above puts 10dp between spinner and
            // text and centers the pair as one group. No progress value is given, so the spinner
            // turns indeterminately until the row leaves the list.
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = ReplyColors.Orange,
                strokeWidth = 2.dp
            )
            // Reads "checking the teacher's responses…", in 13sp secondary color.
            Text("正在查看老师的回应…", color = ReplyColors.Secondary, fontSize = 13.sp)
        }
    }

    // Empty state shown when no teacher has replied yet
    internal val lambdaMinus559689910: @Composable LazyItemScope.() -> Unit = {
        ReplyMessageCard("还没有老师回应", "老师开课后，会在这里为你捎来消息。")
    }
}
