package com.dorbevan.tastytown.ui.home.shared.classroom

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_classroom_level_1
import com.dorbevan.tastytown.resources.ui_classroom_level_2
import com.dorbevan.tastytown.resources.ui_classroom_level_3
import com.dorbevan.tastytown.resources.ui_classroom_level_4
import com.dorbevan.tastytown.resources.ui_classroom_level_5
import com.dorbevan.tastytown.resources.ui_classroom_level_6
import com.dorbevan.tastytown.ui.home.shared.classroom.state.ClassroomCardUiState
import com.dorbevan.tastytown.ui.neighbor.state.NeighborRelationship
import org.jetbrains.compose.resources.painterResource

private val CardShape = RoundedCornerShape(20.dp)

private val StrokeColor = Color.Black.copy(alpha = 0.06f)

private val TitleFg = Color(0xFF4A2F1B)

private val ClassroomBgTop = Color(0xFFFFF6E8)

private val ClassroomBgBottom = Color(0xFFF9E2C6)

private val MetricBg = Color(0xFFFFF3E3)

@Composable
fun ClassroomCard(
    ui: ClassroomCardUiState,
    relationship: NeighborRelationship,
    learnPolicy: ClassroomLearnPolicy = ClassroomLearnPolicy.learnable(),
    title: String = "教室",
    modifier: Modifier = Modifier,
    onJoin: (() -> Unit)? = null,
    onSteal: (() -> Unit)? = null,
    onStudents: (() -> Unit)? = null,
    onEmptyClick: (() -> Unit)? = null,
    onOpenClassDetail: (() -> Unit)? = null,
) {
    // Anyone other than the owner sees the visitor layout
    if (relationship != NeighborRelationship.Self) {
        // onOpenClassDetail is not passed here, so only the owner's card can open class detail.
        VisitorClassroomCard(
            ui = ui,
            relationship = relationship,
            learnPolicy = learnPolicy,
            title = title,
            modifier = modifier,
            onJoin = onJoin,
            onSteal = onSteal,
            onStudents = onStudents,
            onEmptyClick = onEmptyClick,
        )
        // Without this return the owner shell would also be composed below the visitor card.
        return
    }
    CardShell(modifier = modifier) {
        // Arguments are positional and the callbacks share one type, so reordering them compiles
        // but wires the wrong action to a button. Keep this order matching ClassroomCardContent.
        ClassroomCardContent(title, ui, relationship, onEmptyClick, learnPolicy, onJoin, onSteal, onStudents, onOpenClassDetail)
    }
}

@Composable
private fun VisitorClassroomCard(
    ui: ClassroomCardUiState,
    relationship: NeighborRelationship,
    learnPolicy: ClassroomLearnPolicy,
    title: String,
    modifier: Modifier,
    onJoin: (() -> Unit)?,
    onSteal: (() -> Unit)?,
    onStudents: (() -> Unit)?,
    onEmptyClick: (() -> Unit)?,
) {
    val cardShape = RoundedCornerShape(20.dp)
    // The Surface has no fill of its own, so any background comes from the content.
    Surface(
        modifier =
            modifier
                .fillMaxWidth()
                .border(1.dp, Color(0xFFD8B880), cardShape),
        shape = cardShape,
        color = Color.Transparent,
        shadowElevation = 2.dp,
    ) {
        // Same rule as above: onJoin, onSteal and onStudents are interchangeable to the compiler,
        // so their positions must match VisitorClassroomCardContent.
        VisitorClassroomCardContent(ui, onEmptyClick, relationship, learnPolicy, onJoin, onSteal, onStudents, title)
    }
}

@Composable
private fun VisitorClassroomLevelIcon(level: Int) {
    val res =
        when (level) {
            1 -> Res.drawable.ui_classroom_level_1
            2 -> Res.drawable.ui_classroom_level_2
            3 -> Res.drawable.ui_classroom_level_3
            4 -> Res.drawable.ui_classroom_level_4
            5 -> Res.drawable.ui_classroom_level_5
            6 -> Res.drawable.ui_classroom_level_6
            else -> null
        }
    // Levels outside 1..6, including 0 and negatives, draw no icon and take no space.
    if (res != null) {
        Image(
            painter = painterResource(res),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            contentScale = ContentScale.Fit,
        )
    }
}
