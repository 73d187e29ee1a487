/*
 * Renders a classroom card in one of two layouts, chosen only by the viewer's relationship. The
 * owner (Self) gets CardShell wrapping ClassroomCardContent, and every other relationship gets
 * VisitorClassroomCard wrapping VisitorClassroomCardContent. Both layouts branch on
 * ClassroomCardUiState. Empty draws EmptyStatePanel. Data draws the course with a level chip, a
 * seats tile, a live countdown tile and a ClassroomActionRow whose buttons depend on relationship,
 * ClassroomLearnPolicy and course status. Per-level colours come from dishTone and status pills
 * from TeachingBadgeCompact. The only state held here is the countdown's local seconds; callbacks
 * are passed down, with null ones turned into no-op lambdas.
 */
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
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.shared.clickableNoRipple
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Brush
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import kotlinx.coroutines.delay

/**
 * Used by CardShell only; VisitorClassroomCard builds its own 20dp shape.
 */
private val CardShape = RoundedCornerShape(20.dp)

/**
 * Faint outline shared by the owner card, the owner empty tile and non-emphasized metric tiles.
 */
private val StrokeColor = Color.Black.copy(alpha = 0.06f)

/**
 * Title colour for SectionTitle, which only the owner layout draws.
 */
private val TitleFg = Color(0xFF4A2F1B)

/**
 * Top and bottom stops of the owner gradient in CardShell; both are drawn at 95% alpha there.
 */
private val ClassroomBgTop = Color(0xFFFFF6E8)

private val ClassroomBgBottom = Color(0xFFF9E2C6)

/**
 * Base fill for metric tiles and the owner empty tile; every caller applies 0.78 alpha to it.
 */
private val MetricBg = Color(0xFFFFF3E3)

/**
 * Picks the layout from relationship alone. Self goes to CardShell plus ClassroomCardContent, and
 * any other value returns early after VisitorClassroomCard. Every optional callback becomes a
 * no-op lambda before reaching the content composables, so those always receive non-null handlers.
 * onOpenClassDetail is forwarded only on the owner path, because only the Self branch of
 * ClassroomActionRow uses it.
 */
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
        // Without this return the owner shell would also be drawn below the visitor card.
        return
    }
    CardShell(modifier = modifier) {
        // Positional arguments must follow ClassroomCardContent's parameter order: title, ui,
        // relationship, onEmptyClick, learnPolicy, then join, steal, students and detail.
        // relationship is always Self at this call.
        ClassroomCardContent(title, ui, relationship, onEmptyClick ?: {}, learnPolicy, onJoin ?: {}, onSteal ?: {}, onStudents ?: {}, onOpenClassDetail ?: {})
    }
}

/**
 * Frame for the non-owner layout: a full-width Surface with a 1dp border and a 2dp shadow. It is
 * transparent so the gradient painted by VisitorClassroomCardContent shows through. Material3
 * Surface clips its content to the given shape, so that gradient gets the same 20dp corners.
 */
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
    Surface(
        modifier =
            modifier
                .fillMaxWidth()
                .border(1.dp, Color(0xFFD8B880), cardShape),
        shape = cardShape,
        color = Color.Transparent,
        shadowElevation = 2.dp,
    ) {
        // Same null-to-no-op conversion as the owner path, so the visitor content never receives a
        // null handler from here.
        VisitorClassroomCardContent(ui = ui, onEmptyClick = onEmptyClick ?: {}, relationship = relationship, learnPolicy = learnPolicy, onJoin = onJoin ?: {}, onSteal = onSteal ?: {}, onStudents = onStudents ?: {}, title = title)
    }
}

/**
 * Small badge beside the visitor title. Levels 1 to 6 each map to their own drawable. Any other
 * value, such as 0 or 7, leaves res null, so nothing is drawn and no space is taken.
 */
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
    if (res != null) {
        Image(
            painter = painterResource(res),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            contentScale = ContentScale.Fit,
        )
    }
}

/**
 * Empty-state panel drawn with an icon and a caption; clickable when
 * [onClick] is given.
 */
@Composable
private fun EmptyStatePanel(
    text: String,
    iconUrl: String,
    visitorLayout: Boolean,
    onClick: (() -> Unit)? = null
) {
    // visitorLayout chooses between two looks. The visitor look is a plain, centred row with a
    // 72dp minimum height. The owner look is a tinted, bordered, left-aligned tile with a 92dp
    // minimum. Clip, background and border are applied before the click handler, and padding comes
    // last. This clips the fill to the rounded shape and makes the padded area part of the tap
    // target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = if (visitorLayout) 72.dp else 92.dp)
            .then(
                if (visitorLayout) {
                    Modifier
                } else {
                    Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .background(MetricBg.copy(alpha = 0.78f))
                        .border(1.dp, StrokeColor, RoundedCornerShape(16.dp))
                }
            )
            .then(
                if (onClick != null) {
                    // Attached only when onClick is non-null; both content composables always pass
                    // one.
                    Modifier.clickableNoRipple(role = Role.Button, onClick = onClick)
                } else {
                    Modifier
                }
            )
            .padding(horizontal = 12.dp, vertical = if (visitorLayout) 10.dp else 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = if (visitorLayout) Arrangement.Center else Arrangement.Start
    ) {
        // The outer box reserves 52dp for visitors but only 34dp for the owner, while the inner
        // box is always requiredSize 52dp. requiredSize ignores the parent's constraints, so in
        // the owner layout the 52dp icon is centred over the 34dp slot. It spills (52 − 34) / 2 =
        // 9dp past each side without widening the row.
        Box(
            modifier = Modifier.size(if (visitorLayout) 52.dp else 34.dp),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier.requiredSize(52.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The placeholder drawable covers both loading and failure, so a bad icon URL
                // still fills the slot.
                TownAsyncImage(
                    url = iconUrl,
                    contentDescription = "教室",
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.Fit,
                    placeholder = painterResource(Res.drawable.placeholder_64),
                    error = painterResource(Res.drawable.placeholder_64)
                )
            }
        }
        Spacer(modifier = Modifier.width(if (visitorLayout) 12.dp else 10.dp))
        // In the visitor layout, weight(1f, fill = false) lets a long caption shrink to fit beside
        // the icon without stretching. Short captions therefore stay centred by the row's
        // arrangement. Captions stop at two lines with an ellipsis.
        Text(
            modifier = if (visitorLayout) Modifier.weight(1f, fill = false) else Modifier,
            text = text,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            color = Color(0xFF6B4D34).copy(alpha = if (visitorLayout) 1f else 0.9f),
            fontSize = if (visitorLayout) 13.sp else 12.sp,
            fontWeight = if (visitorLayout) FontWeight.Medium else FontWeight.Normal
        )
    }
}

/**
 * Label-over-value tile that takes weight(1f) in its Row, so two tiles side by side split the
 * width evenly after the spacing. emphasized switches to the lighter fill, border and label colour
 * used by the visitor layout.
 */
@Composable
private fun RowScope.TinyMetric(label: String, value: String, emphasized: Boolean = false) {
  Column(
    modifier = Modifier
      .weight(1f)
      .clip(RoundedCornerShape(14.dp))
      .background(if (emphasized) Color(0xFFFFFBF1) else MetricBg.copy(alpha = 0.78f))
      .border(1.dp, if (emphasized) Color(0xFFE1CDAA) else StrokeColor, RoundedCornerShape(14.dp))
      .padding(horizontal = 10.dp, vertical = 8.dp),
    verticalArrangement = Arrangement.spacedBy(2.dp),
    horizontalAlignment = Alignment.Start,
  ) {
    androidx.compose.material3.Text(
      text = label,
      color = if (emphasized) Color(0xFF896741) else Color(0xFF6B4D34).copy(alpha = 0.72f),
      fontSize = 11.sp,
    )
    androidx.compose.material3.Text(
      text = value,
      color = Color(0xFF3B2A1B),
      fontSize = 13.sp,
      fontWeight = FontWeight.SemiBold,
    )
  }
}

/**
 * Gradient button behind every action in ClassroomActionRow. When enabled is false, the caller's
 * bgTop, bgBottom and fg are never drawn: a fixed grey gradient and muted text replace them, and
 * no click handler is attached. visitorStyle gives 12dp corners and opaque disabled colours.
 * Otherwise the 999dp radius is clamped by Compose to half the height, which gives round pill
 * ends.
 */
@Composable
private fun SolidPillButton(
  text: String,
  bgTop: Color,
  bgBottom: Color,
  fg: Color,
  enabled: Boolean,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  height: androidx.compose.ui.unit.Dp,
  visitorStyle: Boolean = false,
) {
  val shape = RoundedCornerShape(if (visitorStyle) 12.dp else 999.dp)
  // Keyed on both colours so the enabled brush is rebuilt only when they change; the disabled
  // gradient below is created anew on each composition.
  val brush =
    remember(bgTop, bgBottom) {
      Brush.verticalGradient(listOf(bgTop, bgBottom))
    }
  val bg =
    if (enabled) brush
    else
      Brush.verticalGradient(
        listOf(
          if (visitorStyle) Color(0xFFE8DCCA) else Color.Black.copy(alpha = 0.06f),
          if (visitorStyle) Color(0xFFE1D2BF) else Color.Black.copy(alpha = 0.04f),
        )
      )
  // Enabled buttons get a slightly stronger outline (10% black) than disabled ones (6%).
  val border =
    if (enabled) Color.Black.copy(alpha = 0.10f) else Color.Black.copy(alpha = 0.06f)
  val textColor =
    if (enabled) fg
    else if (visitorStyle) Color(0xFF876D53) else Color(0xFF6B4D34).copy(alpha = 0.45f)
  // The click handler sits after clip, background and border and before padding, so the whole pill
  // is tappable. The remembered wrapper is recreated whenever a different onClick instance
  // arrives.
  Box(
    modifier =
      modifier
        .height(height)
        .clip(shape)
        .background(bg)
        .border(1.dp, border, shape)
        .let { if (enabled) it.clickableNoRipple(Role.Button, remember(onClick) { { onClick() } }) else it }
        .padding(horizontal = 10.dp),
    contentAlignment = Alignment.Center,
  ) {
    // One line with an ellipsis: with weighted widths, a long label such as a policy reason is cut
    // off rather than wrapped.
    androidx.compose.material3.Text(
      text = text,
      color = textColor,
      fontSize = 12.sp,
      fontWeight = FontWeight.SemiBold,
      overflow = TextOverflow.Ellipsis,
      maxLines = 1,
    )
  }
}

/**
 * Owner frame that clips to CardShape, outlines it and paints the two-stop vertical gradient
 * behind the content. The brush is remembered without keys because both of its colours are file
 * constants.
 */
@Composable
private fun CardShell(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val bgBrush = remember {
        Brush.verticalGradient(
            colors = listOf(ClassroomBgTop.copy(alpha = 0.95f), ClassroomBgBottom.copy(alpha = 0.95f)),
        )
    }
    // A transparent Surface with zero elevation, so only the Box gradient below is visible. Clip
    // comes before border so the outline follows the rounded edge.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clip(CardShape)
            .border(1.dp, StrokeColor, CardShape),
        color = Color.Transparent,
        shadowElevation = 0.dp,
    ) {
        Box(modifier = Modifier.background(bgBrush)) {
            content()
        }
    }
}

/**
 * Header text for the owner layout; the visitor layout draws its own larger, bold title.
 */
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
 * Maps a course level to a DishTone colour set. The level is clamped to 1..6 first, so 0 or a
 * negative level uses the level-1 set, and 7 or more falls to the else branch, which is also level
 * 6's set. The colours are read back by field name: stripBg, stripBorder and nameFg in
 * ClassroomCourseStrip, and lvBg and lvFg for DishLevelChip.
 */
private fun dishTone(level: Int): DishTone =
    when (level.coerceIn(1, 6)) {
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

/**
 * Owner body, reached only from ClassroomCard with relationship Self. Sections sit 10dp apart
 * under the title. Empty shows the tinted empty tile. Data shows the course strip, a row of seats
 * and countdown tiles, and the action row, which on this path always takes its Self branch.
 */
@Composable
private fun ClassroomCardContent(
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
                // visitorLayout evaluates to false for every call that comes through
                // ClassroomCard, since only Self reaches here.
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
                // The seats tile and the countdown tile each take weight 1f, so the row splits
                // evenly around the 10dp gap.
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
                // Positional order must match ClassroomActionRow: relationship, policy, status,
                // then join, steal, students and detail. visitorStyle keeps its default of false.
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

/** Classroom card layout shown to a visitor of a neighbor's classroom. */
@Composable
private fun VisitorClassroomCardContent(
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
    // The Surface keeps its default shape and colour, which the Column's own gradient covers.
    // Sections are 5dp apart when there is course data and 10dp for the empty state, where only
    // the header, divider and panel appear.
    Surface(modifier = modifier) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Brush.verticalGradient(listOf(Color(0xFFFFFBEE), Color(0xFFF5E5C9))))
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(if (ui is ClassroomCardUiState.Data) 5.dp else 10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Header row. Title, level icon and subtitle sit on the left and take the remaining
            // width; the status badge sits on the right and appears only for Data.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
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
                        // classroomLevel is read from the base state type, so the level icon shows
                        // for both Empty and Data.
                        VisitorClassroomLevelIcon(level = ui.classroomLevel)
                    }
                    Text(
                        text = "特色菜传授",
                        color = Color(0xFF876743),
                        fontSize = 10.sp,
                    )
                }
                if (ui is ClassroomCardUiState.Data) {
                    // highlighted changes only the InProgress colours; Full and Expired badges
                    // look the same either way.
                    TeachingBadgeCompact(status = ui.status, highlighted = true)
                }
            }

            // 1dp rule separating the header from the body.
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
                    // In this layout the tone is used only for the level chip's colours.
                    val tone = dishTone(ui.courseLevel)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(44.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The icon slot is 36dp wide, but the image box is requiredSize 44dp. The
                        // image is therefore centred and overlaps (44 − 36) / 2 = 4dp into each
                        // 8dp gap without pushing the course name.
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

                        // The name takes the remaining width and wraps to two lines at a 21sp line
                        // height. Two lines use 42 of the row's fixed 44dp.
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
                        // Both tiles are emphasized here, matching the visitor palette.
                        TinyMetric(label = "剩余学习名额", value = "${ui.remainingSeats}", emphasized = true)
                        TinyMetricCountdown(label = "剩余时间", remainSec = ui.remainSec, emphasized = true)
                    }

                    // onOpenClassDetail is null because relationship is never Self in this layout,
                    // so the branch that would call it is not reached.
                    ClassroomActionRow(
                        relationship = relationship,
                        learnPolicy = learnPolicy,
                        courseStatus = ui.status,
                        onJoin = onJoin,
                        onSteal = onSteal,
                        onStudents = onStudents,
                        onOpenClassDetail = null,
                        visitorStyle = true,
                    )
                }
            }
        }
    }
}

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
    // Visitor buttons are 38dp high and owner buttons 34dp; every button in one row shares this
    // height.
    val height = if (visitorStyle) 38.dp else 34.dp
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Friend and Stranger share one branch, Blacklisted gets a single disabled button, and any
        // other relationship falls through to a full-width student list button.
        when (relationship) {
            NeighborRelationship.Self -> {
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

            NeighborRelationship.Friend,
            NeighborRelationship.Stranger -> {
                // 学习策略判断
                if (learnPolicy.learnable) {
                    // 可学习
                    val joinEnabled = courseStatus == ClassroomCardUiState.CourseStatus.InProgress
                    // Join and steal share one gate, joinEnabled: only an InProgress course
                    // enables them, while Full, Expired or a null status all disable them. Each of
                    // the three buttons takes weight 1f, so they split the row equally after the
                    // two 8dp gaps.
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
                    // The student list ignores course status; only a missing handler disables it.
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
                    // In the not-learnable branch, the disabled reason button takes weight 2f and
                    // this one 1f, giving roughly two thirds and one third of the width. The
                    // reason text falls back to a fixed label when the policy reason is blank.
                    // Because it is disabled, its passed colours are replaced by the grey
                    // gradient.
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

            // The join colours are passed here, but with enabled false SolidPillButton draws its
            // fixed disabled gradient and muted text, so those colours never appear.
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
                // Fallback for relationships not listed above: a single full-width student list
                // button.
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

/**
 * Owner course summary on the level's strip colours: status badge, course name, then level chip.
 * The name has weight 1f and a single line, so it absorbs whatever width the badge and chip leave
 * and is ellipsized first.
 */
@Composable
private fun ClassroomCourseStrip(
    courseName: String,
    level: Int,
    status: ClassroomCardUiState.CourseStatus
) {
    val t = dishTone(level)
    val shape = RoundedCornerShape(16.dp)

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
        TeachingBadgeCompact(status = status)
        Spacer(Modifier.width(8.dp))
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

/**
 * Status pill built from a Quad of text, fill, border and text colour, destructured in one val.
 * The when has no else but is used as a value, so it must cover every CourseStatus; a new status
 * will not compile until a branch is added here.
 */
@Composable
private fun TeachingBadgeCompact(
    status: ClassroomCardUiState.CourseStatus,
    highlighted: Boolean = false
) {
    val shape = RoundedCornerShape(999.dp)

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

    // Fixed 22dp height. The 12sp line height keeps the 11sp text inside the pill, and the −0.5dp
    // offset nudges it up slightly.
    Box(
        modifier = Modifier
            .height(22.dp)
            .clip(shape)
            .background(bg)
            .border(1.dp, border, shape)
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.Center
    ) {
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

/**
 * Shows the clamped level, so a level of 9 reads as 6, matching the colours dishTone picks for it.
 */
@Composable
private fun DishLevelChip(level: Int, bg: Color, fg: Color) {
    val shape = RoundedCornerShape(999.dp)
    Box(
        modifier = Modifier
            .height(24.dp)
            .clip(shape)
            .background(bg.copy(alpha = 0.95f))
            .border(1.dp, Color.Black.copy(alpha = 0.06f), shape)
            .padding(horizontal = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "${level.coerceIn(1, 6)}级",
            color = fg,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Tile that counts remainSec down locally once per second; negative input shows as 0. Both the
 * state holder and the effect are keyed on remainSec. A new value from the caller therefore
 * restarts the count and cancels the old loop, while recomposing with the same value leaves the
 * running count untouched.
 */
@Composable
private fun RowScope.TinyMetricCountdown(
    label: String,
    remainSec: Int,
    emphasized: Boolean = false
) {
    val shape = RoundedCornerShape(14.dp)
    val localSec = remember(remainSec) { mutableIntStateOf(remainSec.coerceAtLeast(0)) }

    // Counts the local value down once per second until it reaches zero
    LaunchedEffect(remainSec) {
        // Seeds the state again each time the effect starts, so every loop begins from the
        // caller's value.
        localSec.intValue = remainSec.coerceAtLeast(0)
        // For 0 or negative input the loop never runs. Each step waits at least 1000ms, so the
        // shown value never falls faster than real time. Leaving the composition cancels the loop.
        while (localSec.intValue > 0) {
            delay(1000)
            localSec.intValue -= 1
        }
    }

    Column(
        modifier = Modifier
            .weight(1f)
            .clip(shape)
            .background(if (emphasized) Color(0xFFFFFBF1) else MetricBg.copy(alpha = 0.78f))
            .border(1.dp, if (emphasized) Color(0xFFE1CDAA) else StrokeColor, shape)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = label,
            color = if (emphasized) Color(0xFF896741) else Color(0xFF6B4D34).copy(alpha = 0.72f),
            fontSize = 11.sp
        )
        // Worked examples: 3725 gives hours 1, minutes 2, seconds 5, and all three parts are
        // shown; 125 shows minutes and seconds only; 45 shows seconds only. Hours keep a zero
        // minute part, so 3605 shows 1, 0 and 5.
        val s = localSec.intValue.coerceAtLeast(0)
        val hourPart = s / 3600
        val minutePart = (s % 3600) / 60
        val secondPart = s % 60
        val text = when {
            hourPart > 0 -> "${hourPart}小时${minutePart}分${secondPart}秒"
            minutePart > 0 -> "${minutePart}分${secondPart}秒"
            else -> "${secondPart}秒"
        }
        Text(
            text = text,
            color = Color(0xFF3B2A1B),
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Generic four-value holder. As a data class it provides component1 to component4, which
 * TeachingBadgeCompact uses to destructure its colours.
 */
private data class Quad<A, B, C, D>(val first: A, val second: B, val third: C, val fourth: D)
