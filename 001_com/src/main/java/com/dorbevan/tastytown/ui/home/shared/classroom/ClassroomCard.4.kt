package com.dorbevan.tastytown.ui.home.shared.classroom

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.home.shared.classroom.state.ClassroomCardUiState
import com.dorbevan.tastytown.ui.neighbor.state.NeighborRelationship

private val CardShape = RoundedCornerShape(20.dp)
private val StrokeColor = Color(0xFFFFD5A3)
private val TitleFg = Color(0xFFE07C2A)
private val ClassroomBgTop = Color(0xFFFFF3DD)
private val ClassroomBgBottom = Color(0xFFFFDFA8)

@Composable
private fun CardShell(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The gradient uses only file-level constant colors, so remember needs no keys and builds the
    // brush once per composition.
    val bgBrush = remember {
        Brush.verticalGradient(
            colors = listOf(ClassroomBgTop.copy(alpha = 0.95f), ClassroomBgBottom.copy(alpha = 0.95f)),
        )
    }
    // The Surface is transparent with no shadow so the gradient Box inside provides the fill.
    // Clipping to CardShape keeps that fill inside the rounded corners, and the border uses the
    // same shape so its outline follows the clip.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clip(CardShape)
            .border(1.dp, StrokeColor, CardShape),
        color = Color.Transparent,
        shadowElevation = 0.dp,
    ) {
        // The background is drawn here, not through Surface color, because Surface color takes a
        // single Color and cannot take a Brush.
        Box(modifier = Modifier.background(bgBrush)) {
            content()
        }
    }
}

@Composable
private fun SectionTitle(title: String) {
    Text(
        text = title,
        color = TitleFg,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/**
 * Levels are clamped to 1..6 before matching, so zero or negative levels get the tier-1 tone and
 * anything above 6 shares the last tone with level 6.
 */
private fun dishTone(level: Int): DishTone =
    when (level.coerceIn(1, 6)) {
        // Each tier's second color is a darker shade at 12% alpha, drawn as a faint tint over the
        // lighter colors.
        1 -> DishTone(
            Color(0xFFEAF6EE),
            Color(0xFF2B6B3C).copy(alpha = 0.12f),
            Color(0xFF1F5A33),
            Color(0xFFD7F0DE),
            Color(0xFF1F5A33),
        )
        2 -> DishTone(
            Color(0xFFE6F3FF),
            Color(0xFF1B5D8A).copy(alpha = 0.12f),
            Color(0xFF124A73),
            Color(0xFFD7EBFF),
            Color(0xFF124A73),
        )
        3 -> DishTone(
            Color(0xFFEEE9FF),
            Color(0xFF4B3C86).copy(alpha = 0.12f),
            Color(0xFF3F3275),
            Color(0xFFE1D8FF),
            Color(0xFF3F3275),
        )
        4 -> DishTone(
            Color(0xFFFFF1D6),
            Color(0xFF7A4A10).copy(alpha = 0.12f),
            Color(0xFF6B3F14),
            Color(0xFFFFE3A8),
            Color(0xFF6B3F14),
        )
        5 -> DishTone(
            Color(0xFFFFE8D2),
            Color(0xFF8A3A12).copy(alpha = 0.12f),
            Color(0xFF7A2F10),
            Color(0xFFFFD1A8),
            Color(0xFF7A2F10),
        )
        else -> DishTone(
            Color(0xFFFFE0E0),
            Color(0xFF8A1E1E).copy(alpha = 0.12f),
            Color(0xFF7A1414),
            Color(0xFFFFC3C3),
            Color(0xFF7A1414),
        )
    }

@Composable
private fun classroomCardContent(
    title: String,
    ui: ClassroomCardUiState,
    relationship: NeighborRelationship,
    onEmptyClick: () -> Unit,
    learnPolicy: ClassroomLearnPolicy,
    onJoin: () -> Unit,
    onSteal: () -> Unit,
    onStudents: () -> Unit,
    onOpenClassDetail: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        SectionTitle(title = title)

        when (ui) {
            is ClassroomCardUiState.Empty -> {
                EmptyStatePanel(
                    text = ui.text,
                    iconUrl = ui.iconUrl,
                    visitorLayout = relationship != NeighborRelationship.Self,
                    onClick = onEmptyClick,
                )
            }
            is ClassroomCardUiState.Data -> {
                ClassroomCourseStrip(
                    courseName = ui.courseName,
                    level = ui.courseLevel,
                    status = ui.status,
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    TinyMetric(
                        label = "剩余学习名额",
                        value = ui.remainingSeats.toString(),
                    )
                    TinyMetricCountdown(
                        label = "剩余时间",
                        remainSec = ui.remainSec,
                    )
                }
                // Arguments are passed by position, so their order must match ClassroomActionRow's
                // parameter order; swapping two lambdas would still compile.
                ClassroomActionRow(
                    relationship,
                    learnPolicy,
                    ui.status,
                    onJoin,
                    onSteal,
                    onStudents,
                    onOpenClassDetail,
                )
            }
        }
    }
}
