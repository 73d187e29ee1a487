package com.dorbevan.tastytown.ui.home.shared.classroom

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.shared.classroom.state.ClassroomCardUiState
import com.dorbevan.tastytown.ui.neighbor.state.NeighborRelationship
import org.jetbrains.compose.resources.painterResource

/** Classroom card layout shown to a visitor of a neighbor's classroom. */
@Composable
private fun VisitorClassroomCard(
    ui: ClassroomCardUiState,
    title: String,
    relationship: NeighborRelationship,
    learnPolicy: ClassroomLearnPolicy,
    onJoin: () -> Unit,
    onSteal: () -> Unit,
    onStudents: () -> Unit,
    onEmptyClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(modifier = modifier) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Brush.verticalGradient(listOf(Color(0xFFFFFBEE), Color(0xFFF5E5C9))))
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(if (ui is ClassroomCardUiState.Data) 5.dp else 10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The weight lets the title block fill the row and pushes the badge to the right
                // edge.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(1.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = title,
                            color = Color(0xFF4C3421),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        // The level icon reads classroomLevel from the base state, so it shows in
                        // both the empty and loaded layouts.
                        VisitorClassroomLevelIcon(level = ui.classroomLevel)
                    }
                    Text(
                        text = "特色菜传授",
                        color = Color(0xFF876743),
                        fontSize = 10.sp,
                    )
                }
                // Only the loaded state carries a teaching status, so the empty card has no badge.
                if (ui is ClassroomCardUiState.Data) {
                    TeachingBadgeCompact(status = ui.status, highlighted = true)
                }
            }

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(Color(0xFFE3CC9F)),
            )

            when (ui) {
                is ClassroomCardUiState.Empty -> {
                    EmptyStatePanel(
                        text = ui.text,
                        iconUrl = ui.iconUrl,
                        visitorLayout = true,
                        onClick = onEmptyClick,
                    )
                }

                is ClassroomCardUiState.Data -> {
                    // Chip colours come from the course level, so the chip and level always match.
                    val tone = dishTone(ui.courseLevel)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(44.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The slot reserves only 36dp of row width, but the inner box below forces
                        // a 44dp image. requiredSize ignores the 36dp limit and the centred Box
                        // lets it spill about 4dp on each side, so the icon looks larger without
                        // pushing the course name over.
                        Box(
                            modifier = Modifier
                                .width(36.dp)
                                .height(44.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Box(
                                modifier = Modifier.requiredSize(44.dp),
                                contentAlignment = Alignment.TopStart,
                            ) {
                                // Placeholder and error share one drawable, so a failed load looks
                                // the same as one still loading.
                                TownAsyncImage(
                                    url = ui.iconUrl,
                                    contentDescription = ui.courseName,
                                    modifier = Modifier.matchParentSize(),
                                    contentScale = ContentScale.Fit,
                                    placeholder = painterResource(Res.drawable.placeholder_64),
                                    error = painterResource(Res.drawable.placeholder_64),
                                )
                            }
                        }

                        // Two lines at 21sp line height need 42sp, which fits the fixed 44dp row
                        // at default font scale. The weight makes the name take whatever width the
                        // icon slot and level chip leave.
                        Text(
                            text = ui.courseName,
                            modifier = Modifier.weight(1f),
                            color = Color(0xFF49311E),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 21.sp,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                        )
                        DishLevelChip(
                            level = ui.courseLevel,
                            bg = tone.lvBg,
                            fg = tone.lvFg,
                        )
                    }

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        TinyMetric(label = "剩余学习名额", value = "${ui.remainingSeats}", emphasized = true)
                        TinyMetricCountdown(label = "剩余时间", remainSec = ui.remainSec, emphasized = true)
                    }

                    // This card passes no help countdown and always asks for the compact action
                    // row.
                    ClassroomActionRow(
                        relationship = relationship,
                        learnPolicy = learnPolicy,
                        status = ui.status,
                        onJoin = onJoin,
                        onSteal = onSteal,
                        onStudents = onStudents,
                        inClassVisitorHelpCountdownSec = null,
                        compactHeight = true,
                    )
                }
            }
        }
    }
}
