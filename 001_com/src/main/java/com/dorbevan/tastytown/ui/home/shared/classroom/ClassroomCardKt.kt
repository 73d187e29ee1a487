package com.dorbevan.tastytown.ui.home.shared.classroom

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.home.shared.classroom.state.ClassroomCardUiState
import com.dorbevan.tastytown.ui.neighbor.state.NeighborRelationship

/**
 * 教室卡片的操作按钮行。
 * - 本人：查看开课详情
 * - 好友/陌生人：拜师学艺 / 偷师盗艺 / 学员列表
 * - 黑名单：无法在该教室学习（禁用态）
 * - 其他兜底：学员列表
 */
@Composable
private fun ClassroomActionRow(
    relationship: NeighborRelationship,
    learnPolicy: ClassroomLearnPolicy,
    courseStatus: ClassroomCardUiState.CourseStatus?,
    onJoin: (() -> Unit)?,
    onSteal: (() -> Unit)?,
    onStudents: (() -> Unit)?,
    onOpenClassDetail: (() -> Unit)?,
    visitorStyle: Boolean = false
) {
    // Visitor style uses a 38dp pill height and the default style 34dp. Every button in the row
    // shares this height.
    val height = if (visitorStyle) 38.dp else 34.dp
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        when (relationship) {
            NeighborRelationship.Self -> {
                // This pill stays enabled even when onOpenClassDetail is null, so a tap then does
                // nothing.
                SolidPillButton(
                    text = "查看开课详情",
                    bgTop = if (visitorStyle) Color(0xFFECAF48) else Color(0xFFFFC85F).copy(alpha = 0.98f),
                    bgBottom = if (visitorStyle) Color(0xFFE39733) else Color(0xFFFFB04F).copy(alpha = 0.92f),
                    fg = Color(0xFF3B2A1B),
                    enabled = true,
                    onClick = { onOpenClassDetail?.invoke() },
                    modifier = Modifier.fillMaxWidth(),
                    height = height,
                    visitorStyle = visitorStyle
                )
            }

            // Friends and strangers get the same buttons. learnPolicy alone decides whether they
            // see the learning actions or a disabled reason pill.
            NeighborRelationship.Friend,
            NeighborRelationship.Stranger -> {
                // 学习策略判断
                if (learnPolicy.learnable) {
                    // 可学习
                    val joinEnabled = courseStatus == ClassroomCardUiState.CourseStatus.InProgress
                    // Joining and stealing are enabled only while the course is InProgress and the
                    // matching callback is non-null. A null courseStatus disables both.
                    SolidPillButton(
                        text = "拜师学艺",
                        bgTop = if (visitorStyle) Color(0xFFECAF48) else Color(0xFFFFC85F).copy(alpha = 0.98f),
                        bgBottom = if (visitorStyle) Color(0xFFE39733) else Color(0xFFFFB04F).copy(alpha = 0.92f),
                        fg = Color(0xFF3B2A1B),
                        enabled = joinEnabled && onJoin != null,
                        onClick = { onJoin?.invoke() },
                        modifier = Modifier.weight(1f),
                        height = height,
                        visitorStyle = visitorStyle
                    )
                    // Stealing is gated by the same joinEnabled as joining, so the two buttons are
                    // always enabled or disabled together when both callbacks exist.
                    SolidPillButton(
                        text = "偷师盗艺",
                        bgTop = if (visitorStyle) Color(0xFFDCEBD9) else Color(0xFFBFE3FF).copy(alpha = 0.95f),
                        bgBottom = if (visitorStyle) Color(0xFFC6DDC4) else Color(0xFF93CCFF).copy(alpha = 0.9f),
                        fg = if (visitorStyle) Color(0xFF315E43) else Color(0xFF0E3A5B),
                        enabled = joinEnabled && onSteal != null,
                        onClick = { onSteal?.invoke() },
                        modifier = Modifier.weight(1f),
                        height = height,
                        visitorStyle = visitorStyle
                    )
                    // The student list ignores course status and depends only on onStudents being
                    // non-null. With weight 1f each, the three pills split the width evenly after
                    // two 8dp gaps.
                    SolidPillButton(
                        text = "学员列表",
                        bgTop = if (visitorStyle) Color(0xFFFFFCF4) else Color(0xFFE9DEFF).copy(alpha = 0.95f),
                        bgBottom = if (visitorStyle) Color(0xFFF1E2C8) else Color(0xFFD2C2FF).copy(alpha = 0.9f),
                        fg = if (visitorStyle) Color(0xFF755537) else Color(0xFF3A2A6B),
                        enabled = onStudents != null,
                        onClick = { onStudents?.invoke() },
                        modifier = Modifier.weight(1f),
                        height = height,
                        visitorStyle = visitorStyle
                    )
                } else {
                    // 不可学习：显示灰态原因
                    SolidPillButton(
                        text = learnPolicy.reason.ifBlank { "暂不可学习" },
                        bgTop = Color(0xFFF2E7DA).copy(alpha = 0.95f),
                        bgBottom = Color(0xFFE7D7C6).copy(alpha = 0.9f),
                        fg = Color(0xFF6B4D34),
                        enabled = false,
                        onClick = {},
                        modifier = Modifier.weight(2f),
                        height = height,
                        visitorStyle = visitorStyle
                    )
                    // Beside the reason pill's weight of 2f, this pill takes one third of the
                    // remaining width.
                    SolidPillButton(
                        text = "学员列表",
                        bgTop = if (visitorStyle) Color(0xFFFFFCF4) else Color(0xFFE9DEFF).copy(alpha = 0.95f),
                        bgBottom = if (visitorStyle) Color(0xFFF1E2C8) else Color(0xFFD2C2FF).copy(alpha = 0.9f),
                        fg = if (visitorStyle) Color(0xFF755537) else Color(0xFF3A2A6B),
                        enabled = onStudents != null,
                        onClick = { onStudents?.invoke() },
                        modifier = Modifier.weight(1f),
                        height = height,
                        visitorStyle = visitorStyle
                    )
                }
            }

            // Blacklisted viewers get one disabled full-width pill, and none of the callbacks can
            // be reached from it.
            NeighborRelationship.Blacklisted -> {
                // 黑名单：禁用态
                SolidPillButton(
                    text = "无法在该教室学习",
                    bgTop = if (visitorStyle) Color(0xFFECAF48) else Color(0xFFFFC85F).copy(alpha = 0.98f),
                    bgBottom = if (visitorStyle) Color(0xFFE39733) else Color(0xFFFFB04F).copy(alpha = 0.92f),
                    fg = Color(0xFF3B2A1B),
                    enabled = false,
                    onClick = {},
                    modifier = Modifier.fillMaxWidth(),
                    height = height,
                    visitorStyle = visitorStyle
                )
            }

            else -> {
                // Any relationship not matched above falls back to the student list alone, enabled
                // only when onStudents is non-null.
                SolidPillButton(
                    text = "学员列表",
                    bgTop = if (visitorStyle) Color(0xFFFFFCF4) else Color(0xFFE9DEFF).copy(alpha = 0.95f),
                    bgBottom = if (visitorStyle) Color(0xFFF1E2C8) else Color(0xFFD2C2FF).copy(alpha = 0.9f),
                    fg = if (visitorStyle) Color(0xFF755537) else Color(0xFF3A2A6B),
                    enabled = onStudents != null,
                    onClick = { onStudents?.invoke() },
                    modifier = Modifier.fillMaxWidth(),
                    height = height,
                    visitorStyle = visitorStyle
                )
            }
        }
    }
}
