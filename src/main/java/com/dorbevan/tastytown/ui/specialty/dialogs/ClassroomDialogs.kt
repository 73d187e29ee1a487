/*
 * Classroom dialogs for starting a course, stopping it, promoting it, reviewing the last course
 * and paging through its students. Each one draws through SpecialtyDialogFrame, which stacks the
 * title, the caller's body and a right-aligned row of buttons inside a Dialog. The body lines go
 * through DialogLine, so any text field a ui model leaves blank simply drops out. The dialogs keep
 * no state of their own: every tap goes back to a caller callback. Buttons are enabled from flags
 * in the ui model, such as isSubmitting, or from arguments such as submitting and loading.
 */
package com.dorbevan.tastytown.ui.specialty.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomActiveCourse
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomLastCourseUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomPromoDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomStartDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomStudent

/** The warm card the specialty dialogs share: a title, the body and a row of buttons. */
@Composable
internal fun SpecialtyDialogFrame(
    title: String,
    onDismiss: () -> Unit,
    buttons: @Composable RowScope.() -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    // Compose's Dialog calls onDismissRequest on a back press or an outside tap by default, so
    // onDismiss can fire even when the Cancel button is disabled.
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(22.dp), color = Color(0xFFFFF7EA), shadowElevation = 6.dp) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The order is fixed: the title comes first, then the body, then the buttons, so
                // every dialog reads top-down in the same way.
                Text(text = title, color = Color(0xFF6C421D), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                content()
                // Arrangement.End packs the buttons to the right in the order the caller declares
                // them, so the confirm button each dialog lists last sits at the right edge.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, content = buttons)
            }
        }
    }
}

@Composable
internal fun DialogLine(text: String) {
    // A blank text emits no node at all, so the parent Column's 8.dp spacedBy adds no empty gap
    // for it.
    if (text.isNotBlank()) Text(text = text, color = Color(0xFF795336), style = MaterialTheme.typography.bodySmall)
}

@Composable
fun ClassroomStartDialog(
    ui: SpecialtyClassroomStartDialogUi,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    onGoCoupon: () -> Unit,
    onSupplementStamina: () -> Unit
) {
    // For recipeName "X" and level 3, the title reads "开课：X(3级)".
    SpecialtyDialogFrame(
        title = "开课：${ui.recipeName}(${ui.level}级)",
        onDismiss = onDismiss,
        buttons = {
            TextButton(onClick = onDismiss) { Text("取消") }
            if (ui.couponOwnedCount < ui.couponNeedCount) TextButton(onClick = onGoCoupon) { Text("获取${ui.couponName}") }
            if (ui.staminaOwnedCount < ui.staminaNeedCount) TextButton(onClick = onSupplementStamina) { Text("补充体力") }
            TextButton(onClick = onConfirm, enabled = ui.canStart && !ui.isSubmitting) { Text("开课") }
        }
    ) {
        // The Row keeps the stamina icon and its count on one line; the leading space in the text
        // separates the number from the icon.
        Row(verticalAlignment = Alignment.CenterVertically) {
            ClassroomDialogsSlots.staminaIcon()
            DialogLine(" ${ui.staminaOwnedCount}/${ui.staminaNeedCount}")
        }
        DialogLine("${ui.couponName}：${ui.couponOwnedCount}/${ui.couponNeedCount}")
        // All four gold figures are shown as they are given; this code does not derive the income
        // from the tuition and the tax.
        DialogLine("学员上限 ${ui.maxStudentCount} 人，每位学费 ${ui.tuitionGoldPerStudent}，税 ${ui.taxGoldPerStudent}，收入 ${ui.incomeGoldPerStudent}")
        DialogLine("课程时长 ${ui.durationHours} 小时")
        DialogLine(ui.hintText)
    }
}

@Composable
fun ClassroomStopConfirmDialog(
    submitting: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // Only the confirm button is disabled while submitting; Cancel stays usable.
    SpecialtyDialogFrame(
        title = "停课",
        onDismiss = onDismiss,
        buttons = {
            TextButton(onClick = onDismiss) { Text("取消") }
            TextButton(onClick = onConfirm, enabled = !submitting) { Text("确认停课") }
        }
    ) { DialogLine("停课后当前课程立即结束，确定停课吗？") }
}

@Composable
fun ClassroomPromoDialog(
    ui: SpecialtyClassroomPromoDialogUi,
    onDismiss: () -> Unit,
    onBuy: () -> Unit,
    onConfirm: () -> Unit
) {
    SpecialtyDialogFrame(
        title = "宣传：${ui.recipeName}(${ui.level}级)",
        onDismiss = onDismiss,
        buttons = {
            TextButton(onClick = onDismiss) { Text("取消") }
            if (ui.ownedCount < ui.requiredCount) TextButton(onClick = onBuy) { Text("购买${ui.goodsName}") }
            TextButton(onClick = onConfirm, enabled = !ui.isSubmitting) { Text(ui.promoButtonText.ifBlank { "宣传" }) }
        }
    ) {
        DialogLine("${ui.goodsName}：${ui.ownedCount}/${ui.requiredCount}")
        DialogLine(ui.promoCostText)
        DialogLine("已宣传 ${ui.promotedCount}/${ui.maxPromoteCount} 次")
        DialogLine(ui.hintText)
    }
}

@Composable
fun ClassroomLastCourseDialog(
    ui: SpecialtyClassroomLastCourseUi,
    onDismiss: () -> Unit,
    onOpenStudents: () -> Unit
) {
    // The view-students button exists only when there is a course; Close is always present.
    SpecialtyDialogFrame(
        title = "上次课程",
        onDismiss = onDismiss,
        buttons = {
            if (ui.hasCourse) TextButton(onClick = onOpenStudents) { Text("查看学员") }
            TextButton(onClick = onDismiss) { Text("关闭") }
        }
    ) {
        // Without a course, hintText is the whole message, with "暂无课程记录" as the fallback. With a
        // course, the same hintText becomes a trailing line instead.
        if (!ui.hasCourse) {
            DialogLine(ui.hintText.ifBlank { "暂无课程记录" })
        } else {
            DialogLine("${ui.recipeName}(${ui.level}级) ${ui.statusText}")
            DialogLine("学员 ${ui.taughtStudentCount} 人，被挖走 ${ui.stealStudentCount} 人")
            DialogLine("总收入 ${ui.totalIncomeGold}，桃李值 ${ui.taoliValue}")
            DialogLine(ui.hintText)
        }
    }
}

/** The students of a course, page by page; a student with a restaurant opens it. */
@Composable
fun ClassroomStudentsSheet(
    course: SpecialtyClassroomActiveCourse?,
    students: List<SpecialtyClassroomStudent>,
    loading: Boolean,
    error: String?,
    canLoadMore: Boolean,
    onDismiss: () -> Unit,
    onLoadMore: () -> Unit,
    onStudentClick: (Long) -> Unit
) {
    // The item content is rebuilt only when the students list or the click callback changes;
    // otherwise the same instance is reused across recompositions.
    val itemContent = remember(students, onStudentClick) { StudentItemContent(students, onStudentClick) }
    // A null course or a blank recipeName leaves the title as "学员名单"; otherwise it becomes
    // "学员名单：name".
    SpecialtyDialogFrame(
        title = "学员名单" + (course?.recipeName?.takeIf { it.isNotBlank() }?.let { "：$it" } ?: ""),
        onDismiss = onDismiss,
        buttons = {
            if (canLoadMore) TextButton(onClick = onLoadMore, enabled = !loading) { Text("加载更多") }
            TextButton(onClick = onDismiss) { Text("关闭") }
        }
    ) {
        // Loading and error replace the list only while it is empty. With 20 students loaded, a
        // running load or a failed next page still shows all 20 rows.
        when {
            loading && students.isEmpty() -> DialogLine("加载中...")
            error != null && students.isEmpty() -> DialogLine(error)
            students.isEmpty() -> DialogLine("暂无学员")
            else -> LazyColumn(
                modifier = Modifier.fillMaxWidth().heightIn(max = 360.dp).background(Color.Transparent),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // heightIn caps the list at 360.dp, so a long roster scrolls inside the dialog.
                // Each index is handed to itemContent together with the item scope.
                items(students.size) { index -> itemContent(this, index) }
            }
        }
    }
}
