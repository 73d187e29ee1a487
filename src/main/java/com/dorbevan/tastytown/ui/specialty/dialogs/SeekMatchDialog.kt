/*
 * The seek dialog has two bodies, chosen by teacherList. One is a paged list of teacher rows,
 * where a tap reports the teacher's id and a string. The other is the broadcast request view, with
 * the horn count, the free quota and the cost. Page changes, purchases and broadcasts are only
 * passed to callbacks; this code holds no page state, and the current and total page numbers come
 * from the dialog model.
 */
package com.dorbevan.tastytown.ui.specialty.dialogs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtySeekMatchDialogMode
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtySeekMatchDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtySeekTeacherUi

/**
 * Seeking a recipe: the teachers now teaching it, page by page (a teacher opens their restaurant),
 * or, with none, the request to broadcast and the horn it costs.
 */
@Composable
fun SeekMatchDialog(
    dialog: SpecialtySeekMatchDialogUi,
    onDismiss: () -> Unit,
    onPrevPage: () -> Unit,
    onNextPage: () -> Unit,
    onSelectCandidate: (Long, String) -> Unit,
    onBroadcastFollow: () -> Unit,
    onBuyHornOnly: () -> Unit
) {
    // The list view needs both the TeacherList mode and at least one teacher. TeacherList with an
    // empty list falls back to the broadcast view.
    val teacherList = dialog.mode == SpecialtySeekMatchDialogMode.TeacherList && dialog.teachers.isNotEmpty()
    // The item content is rebuilt only when the teachers list or onSelectCandidate changes.
    val itemContent = remember(dialog.teachers, onSelectCandidate) {
        SeekTeacherItem(dialog.teachers, onSelectCandidate, dialog.teachers)
    }
    SpecialtyDialogFrame(
        title = "求学：${dialog.dishName}(${dialog.level}级)",
        onDismiss = onDismiss,
        buttons = {
            if (teacherList && dialog.totalPages > 1) {
                // Pages start at 1, and the paging buttons show only when totalPages is above 1.
                // On page 1 of 3, the previous button is disabled and the next button is enabled.
                TextButton(onClick = onPrevPage, enabled = dialog.currentPage > 1) { Text("上一页") }
                TextButton(onClick = onNextPage, enabled = dialog.currentPage < dialog.totalPages) { Text("下一页") }
            }
            if (!teacherList) {
                // The buy-horn button needs both a horn shortfall and no free uses left. Owned 0,
                // required 1 and free 2 hides it; owned 0, required 1 and free 0 shows it.
                if (dialog.ownedCount < dialog.requiredCount && dialog.freeRemainingCount <= 0) {
                    TextButton(onClick = onBuyHornOnly) { Text("购买${dialog.goodsName}") }
                }
                // Only isBroadcastSubmitting disables this button; requested changes only the
                // fallback label, used when requestButtonText is blank.
                TextButton(onClick = onBroadcastFollow, enabled = !dialog.isBroadcastSubmitting) {
                    Text(dialog.requestButtonText.ifBlank { if (dialog.requested) "已发布" else "发布求学" })
                }
            }
            TextButton(onClick = onDismiss) { Text("关闭") }
        }
    ) {
        if (teacherList) {
            LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 360.dp)) {
                // The LazyColumn is capped at 360.dp, and the page line below it stays visible.
                items(dialog.teachers.size) { index -> itemContent.invoke(this, index) }
            }
            DialogLine("第${dialog.currentPage}页/共${dialog.totalPages}页")
        } else {
            // These are the broadcast view's lines; any that are blank are omitted.
            DialogLine(dialog.studyRequirementText)
            DialogLine(dialog.requestStatus)
            DialogLine("${dialog.goodsName}：${dialog.ownedCount}/${dialog.requiredCount}")
            DialogLine(dialog.freeQuotaText)
            DialogLine(dialog.requestCostText)
            DialogLine(dialog.hintText)
        }
    }
}

/**
 * The whole row is clickable, and the padding comes after clickable, so the vertical padding is
 * tappable too. The Column takes weight(1f), which leaves the avatar its 36.dp. A blank name shows
 * "小镇玩家", and a blank subtitle falls back to statusText.
 */
@Composable
internal fun SeekTeacherRow(teacher: SpecialtySeekTeacherUi, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onClick() }.padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        TownAsyncImage(
            url = teacher.avatarUrl,
            contentDescription = teacher.teacherName,
            modifier = Modifier.size(36.dp).clip(CircleShape)
        )
        Column(modifier = Modifier.weight(1f)) {
            Text(text = teacher.teacherName.ifBlank { "小镇玩家" }, color = Color(0xFF4D321E), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
            Text(text = teacher.subtitle.ifBlank { teacher.statusText }, color = Color(0xFF8A6A4A), style = MaterialTheme.typography.labelSmall)
        }
    }
}
