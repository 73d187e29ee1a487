package com.dorbevan.tastytown.ui.home.shared.classroom

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.home.shared.classroom.state.ClassroomCardUiState

@Composable
private fun ClassroomCourseStrip(
    courseName: String,
    level: Int,
    status: ClassroomCardUiState.CourseStatus
) {
    val t = dishTone(level)
    val shape = RoundedCornerShape(16.dp)

    // clip comes before background so the fill follows the 16dp corners. The border uses the same
    // shape.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(t.stripBg.copy(alpha = 0.92f))
            .border(1.dp, t.stripBorder, shape)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // highlighted stays at its false default here, so an InProgress course gets the
        // translucent brown tints.
        TeachingBadgeCompact(status = status)
        Spacer(Modifier.width(8.dp))
        // weight(1f) gives the name only the space left after the badge and chip. A long name then
        // ellipsizes on one line instead of pushing the chip out.
        Text(
            text = courseName,
            color = t.nameFg,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.weight(1f)
        )
        Spacer(Modifier.width(8.dp))
        DishLevelChip(level, t.lvBg, t.lvFg)
    }
}

@Composable
private fun TeachingBadgeCompact(
    status: ClassroomCardUiState.CourseStatus,
    highlighted: Boolean = false
) {
    // A 999dp radius is clamped to half the 22dp height, so the badge keeps rounded pill ends at
    // any label width.
    val shape = RoundedCornerShape(999.dp)

    // The when is an expression, so it must cover every CourseStatus. Its result destructures in
    // Quad order: label, fill, border, text colour.
    val (text, bg, border, fg) = when (status) {
        ClassroomCardUiState.CourseStatus.InProgress -> {
            val primary = Color(0xFF6B4D34)
            Quad(
                "传授中",
                if (highlighted) Color(0xFFDBEFDB) else primary.copy(alpha = 0.08f),
                if (highlighted) Color(0xFF9CC498) else primary.copy(alpha = 0.12f),
                if (highlighted) Color(0xFF306342) else primary.copy(alpha = 0.9f)
            )
        }
        // Full and Expired ignore highlighted. Only InProgress switches to the green palette.
        ClassroomCardUiState.CourseStatus.Full -> {
            Quad(
                "已满员",
                Color(0xFFE9DEFF).copy(alpha = 0.45f),
                Color(0xFF4B3C86).copy(alpha = 0.16f),
                Color(0xFF3F3275).copy(alpha = 0.92f)
            )
        }
        ClassroomCardUiState.CourseStatus.Expired -> {
            val c = Color(0xFF8A2F15)
            Quad(
                "已过期",
                Color(0xFFFFD0B8).copy(alpha = 0.45f),
                c.copy(alpha = 0.16f),
                c.copy(alpha = 0.92f)
            )
        }
    }

    Box(
        modifier = Modifier
            .height(22.dp)
            .clip(shape)
            .background(bg)
            .border(1.dp, border, shape)
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        // The 12sp line height keeps the 11sp label compact in the 22dp pill, and the offset lifts
        // it half a dp.
        Text(
            text = text,
            color = fg,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 12.sp,
            modifier = Modifier.offset(y = (-0.5).dp)
        )
    }
}
