/*
 * Renders the earnings record page as a top bar, an intro line and a lazy list of per-day
 * sections, all drawn from one EarningsRecordUiState. User input leaves this code only through
 * EarningsRecordActions: entering and leaving, back navigation, whole-list retry, toggling a day
 * by its dateKey and retrying one day's details. The list body is one of four cases (first load,
 * error, empty, or the sections), and each expanded day in turn shows a loading, error or empty
 * message or its record rows. Headers, record rows and message rows share border colors and corner
 * rules, so an expanded day reads as a single card: the header has the rounded top and the last
 * row or message row has the rounded bottom.
 */
package com.dorbevan.tastytown.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_attention
import com.dorbevan.tastytown.resources.ui_can_ting_dong_tai
import com.dorbevan.tastytown.resources.ui_jin_bi
import com.dorbevan.tastytown.resources.ui_jing_yan
import com.dorbevan.tastytown.resources.ui_shou_yi_jia_cheng
import com.dorbevan.tastytown.resources.ui_you_hu
import com.dorbevan.tastytown.ui.home.actions.EarningsRecordActions
import com.dorbevan.tastytown.ui.home.contract.EarningsRecordDaySectionUi
import com.dorbevan.tastytown.ui.home.contract.EarningsRecordItemUi
import com.dorbevan.tastytown.ui.home.contract.EarningsRecordType
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.home.shared.ExpandCollapseIndicator
import com.dorbevan.tastytown.ui.home.shared.clickableNoRipple
import com.dorbevan.tastytown.ui.home.state.EarningsRecordUiState
import com.dorbevan.tastytown.ui.home.util.formatThousands
import com.dorbevan.tastytown.ui.home.util.earningsRecordTimeZone
import kotlin.ranges.coerceAtLeast
import kotlin.time.Instant
import kotlinx.datetime.toLocalDateTime
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * Builds the whole page from state and routes every click, back press and lifecycle event to
 * actions; it holds no data of its own beyond the scroll state and the two remembered brushes.
 */
@Composable
fun EarningsRecordScreen(
    state: EarningsRecordUiState,
    actions: EarningsRecordActions
) {
    // The scroll state is remembered, so the scroll position survives recompositions such as a day
    // being expanded or its details arriving.
    val listState = rememberLazyListState()

    // The brushes are remembered so the gradients are not rebuilt on every recomposition.
    val pageBrush = remember {
        // The three colors are spread evenly from the top of the page to its bottom.
        Brush.verticalGradient(
            listOf(
                Color(0xFFFFFCF6),
                Color(0xFFFFF7EC),
                Color(0xFFFFF4E7D3)
            )
        )
    }

    // The last stop has zero alpha in its leading byte, so the top bar fades out into the page
    // gradient instead of ending on a hard edge.
    val topBarBrush = remember {
        Brush.verticalGradient(
            listOf(
                Color(0xFFF7E4C5),
                Color(0xFFFBEEDB),
                Color(0x00FBEEDB)
            )
        )
    }

    // Both effects are keyed on Unit, so onEnter runs once when the screen enters composition and
    // not on every state change. onLeave runs once when the screen leaves composition.
    LaunchedEffect(Unit) { actions.onEnter() }

    // Because the key is Unit, neither effect restarts when a new actions instance is passed in,
    // and both keep calling the actions captured at first composition.
    DisposableEffect(Unit) {
        onDispose { actions.onLeave() }
    }

    // The handler is enabled unconditionally, so a system back press does the same thing as the
    // top bar's back button. The lambda's trailing true is returned to BackHandlerCompat as its
    // result.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }
    // The Column paints its own gradient over the whole area, so this Surface's theme background
    // shows only where the gradient is translucent.
    Surface(color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(pageBrush)
        ) {
            // The back click is passed as a function reference, so it reaches the same
            // onNavigateUp as the back handler.
            CommonTopBar(
                title = "收益记录",
                onBackClick = actions::onNavigateUp,
                contentColor = Color(0xFFF6E3C4),
                backgroundBrush = topBarBrush
            )

            // Only introLine1 is shown here. It sits outside the LazyColumn, so it stays fixed
            // while the list scrolls.
            IntroSection(line1 = state.introLine1)

            // The list paints its own solid background, so the page gradient shows only behind the
            // top bar and the intro text.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFFFFF7EC)),
                state = listState,
                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp),
                verticalArrangement = Arrangement.Top
            ) {
                // Branch order matters: the loading, error and empty rows show only while no
                // sections exist, so a reload or a failed refresh keeps the existing sections on
                // screen instead of replacing them.
                when {
                    state.loading && state.sections.isEmpty() -> {
                        // Each placeholder row uses a fixed string key that cannot clash with the
                        // section keys, which always embed a dateKey or an item id.
                        item(key = "earnings-loading-initial") {
                            LoadingMoreRow(text = "正在加载收益记录")
                        }
                    }

                    state.error != null && state.sections.isEmpty() -> {
                        item(key = "earnings-error") {
                            // This retry calls the whole-list retry action and not retryDay,
                            // because no section exists yet that a day-level retry could target.
                            ErrorSection(
                                message = state.error,
                                onRetry = actions::retry
                            )
                        }
                    }

                    // This case is reached when no sections exist, loading is false and error is
                    // null. The three texts come straight from state, so this file supplies no
                    // fallback wording.
                    state.sections.isEmpty() -> {
                        item(key = "earnings-empty") {
                            EmptySection(
                                title = state.emptyTitle,
                                subtitle = state.emptySubtitle,
                                hint = state.emptyHint
                            )
                        }
                    }

                    else -> {
                        // The sections are emitted in list order. The index is used only to find
                        // the last section, which gets no trailing gap.
                        state.sections.forEachIndexed { index, section ->
                            val isLastSection = index == state.sections.lastIndex

                            // Each dateKey must be unique, because it builds the header, detail,
                            // gap and message keys; two sections with the same dateKey would
                            // collide.
                            stickyHeader(key = "earnings-header-${section.dateKey}") {
                                // The solid background keeps record rows that scroll under the
                                // pinned header from showing through it and through its
                                // collapsed-state spacer.
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(Color(0xFFFFF7EC))
                                ) {
                                    // Both expanded values come from section.expanded.
                                    // DaySectionHeader uses the parameter for its corners and the
                                    // section field for its arrow, so passing them separately
                                    // keeps the two in step only while they match.
                                    DaySectionHeader(
                                        section = section,
                                        expanded = section.expanded,
                                        onClick = { actions.toggleDay(section.dateKey) }
                                    )

                                    // 收起时与下一块之间留白
                                    if (!section.expanded && !isLastSection) {
                                        Spacer(modifier = Modifier.height(6.dp))
                                    }
                                }
                            }

                            when {
                                // A collapsed day emits only its sticky header.
                                !section.expanded -> Unit

                                // Loading is checked before the error, so a retry in progress
                                // hides the old error message. The else branch also runs when
                                // details are neither loaded nor loading; with an empty items
                                // list, it emits nothing.
                                section.loadingDetails -> {
                                    // The spinner row takes the card's rounded bottom from
                                    // SectionMessageRow, so a loading day still looks closed.
                                    item(key = "earnings-detail-loading-${section.dateKey}") {
                                        SectionMessageRow(
                                            text = "正在加载明细",
                                            showProgress = true
                                        )
                                    }
                                }

                                // Retrying here goes through retryDay with this day's dateKey, so
                                // only this section reloads and the other days keep their rows.
                                section.detailError != null -> {
                                    item(key = "earnings-detail-error-${section.dateKey}") {
                                        SectionMessageRow(
                                            text = section.detailError,
                                            actionText = "重新加载",
                                            onAction = { actions.retryDay(section.dateKey) },
                                            isError = true
                                        )
                                    }
                                }

                                // The empty message needs detailsLoaded, so a section whose
                                // details were never fetched does not claim there are no entries
                                // for that day.
                                section.detailsLoaded && section.items.isEmpty() -> {
                                    // With no action text and isError false, the row shows only
                                    // centered text on the neutral background.
                                    item(key = "earnings-detail-empty-${section.dateKey}") {
                                        SectionMessageRow(text = "当天暂无明细")
                                    }
                                }

                                else -> {
                                    // Row keys share one namespace with every other key in this
                                    // list, so item ids must be unique across all sections, not
                                    // just within one day; a repeated key makes LazyColumn throw
                                    // at runtime.
                                    itemsIndexed(
                                        items = section.items,
                                        key = { _, item -> "earnings-row-${item.id}" }
                                    ) { itemIndex, item ->
                                        val isLastInSection = itemIndex == section.items.lastIndex
                                        // The last row of a day gets the rounded bottom that
                                        // closes the card opened by the header. For example, with
                                        // three items only itemIndex 2 passes true.
                                        RecordRow(
                                            item = item,
                                            isLastInSection = isLastInSection
                                        )
                                    }
                                }
                            }

                            // For an expanded day, the gap is a separate item after the last row
                            // so it scrolls away under the sticky header. For a collapsed day, the
                            // gap lives inside the header instead. Both cases skip the last
                            // section, which gets the bottom gap below instead.
                            if (!isLastSection && section.expanded) {
                                // The key embeds the dateKey, so each gap stays tied to its own
                                // day when sections are added or reordered.
                                item(key = "earnings-gap-${section.dateKey}") {
                                    Spacer(modifier = Modifier.height(6.dp))
                                }
                            }
                        }

                        // This spacer follows the last section whether it is expanded or
                        // collapsed, and it is the only gap that last section gets.
                        item(key = "earnings-bottom-gap") {
                            Spacer(modifier = Modifier.height(16.dp))
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun IntroSection(line1: String) {
    // The text fills the width and is padded to line up roughly with the list's horizontal content
    // padding.
    Text(
        text = line1,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 8.dp),
        color = Color(0xFF8A6B45),
        fontSize = 12.sp
    )
}

/**
 * Lays out one day's header: the title on the left, the three day totals pushed to the right, then
 * the expand arrow. Tapping anywhere on the row, without a ripple, calls onClick.
 */
@Composable
private fun DaySectionHeader(
    section: EarningsRecordDaySectionUi,
    expanded: Boolean,
    onClick: () -> Unit
) {
    // When expanded, the header has square bottom corners so it joins the first row below it, and
    // together they form one card. The last row or the message row then closes the card with
    // rounded bottom corners.
    val shape = if (expanded) {
        RoundedCornerShape(topStart = 14.dp, topEnd = 14.dp, bottomEnd = 0.dp, bottomStart = 0.dp)
    } else {
        RoundedCornerShape(14.dp)
    }

    // clip comes before background and border, so both follow the same shape. clickableNoRipple
    // comes before padding, so the tap area includes the padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Color(0xFFFFF4E5))
            .border(1.dp, Color(0xFFE7D3B7).copy(alpha = 0.88f), shape)
            .clickableNoRipple(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The darker title color is chosen by string equality with the literal "今天", so a title
        // that differs in any character gets the ordinary color.
        Text(
            text = section.title,
            color = if (section.title == "今天") Color(0xFF6D4728) else Color(0xFF7D5B3E),
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(modifier = Modifier.width(10.dp))

        // A weighted child is measured after its unweighted siblings, so the totals only get the
        // width left over after the title, spacers and arrow; End arrangement pushes them against
        // the arrow.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.End
        ) {
            // The three totals appear in the same gold, exp, oil order as the columns in each
            // record row.
            SummaryMetric(
                icon = Res.drawable.ui_jin_bi,
                value = formatThousands(section.goldTotal)
            )
            Spacer(modifier = Modifier.width(10.dp))
            SummaryMetric(
                icon = Res.drawable.ui_jing_yan,
                value = formatThousands(section.expTotal)
            )
            Spacer(modifier = Modifier.width(10.dp))
            SummaryMetric(
                icon = Res.drawable.ui_you_hu,
                value = formatThousands(section.oilCostTotal)
            )
        }

        Spacer(modifier = Modifier.width(8.dp))
        ExpandCollapseIndicator(
            expanded = section.expanded,
            modifier = Modifier,
            size = 18.dp,
            tint = Color(0xFF8B6A44)
        )
    }
}

/**
 * Draws one total as a 14dp icon followed by its text. Color.Unspecified leaves the drawable's own
 * colors untinted.
 */
@Composable
private fun SummaryMetric(
    icon: org.jetbrains.compose.resources.DrawableResource,
    value: String
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = Color.Unspecified
        )
        Text(
            text = value,
            color = Color(0xFF7D5B3E),
            fontSize = 11.5.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Draws one record as two lines: the type icon, label, round number and timestamp, then the gold,
 * exp and oil values. The record type alone picks the label, icon, background and how each value
 * is signed.
 */
@Composable
internal fun RecordRow(
    item: EarningsRecordItemUi,
    isLastInSection: Boolean
) {
    // The visual is rebuilt only when the record type changes, not on every recomposition of the
    // row.
    val visual = remember(item.type) {
        // This when has no else branch, so it must cover every EarningsRecordType; a new type
        // needs a visual here before the code compiles, and so do the three value lookups further
        // down.
        when (item.type) {
            EarningsRecordType.Revenue -> RecordTypeVisual(
                label = "餐厅收益",
                icon = Res.drawable.ui_can_ting_dong_tai,
                container = Color(0xFFF9FCF7),
                labelColor = Color(0xFF3D6A3C)
            )

            EarningsRecordType.Refuel -> RecordTypeVisual(
                label = "添油",
                icon = Res.drawable.ui_you_hu,
                container = Color(0xFFFFFBF6),
                labelColor = Color(0xFF93641D)
            )

            EarningsRecordType.OilShortage -> RecordTypeVisual(
                label = "油量不足停业",
                icon = Res.drawable.ui_attention,
                container = Color(0xFFFFF6F0),
                labelColor = Color(0xFFA45235)
            )
        }
    }

    // This is the same color and alpha as the border in SectionMessageRow, so record rows and
    // message rows share one outline.
    val dividerColor = Color(0xFFE4D6C2).copy(alpha = 0.58f)
    // A square shape keeps inner rows flush with the rows above and below them.
    val rowShape = if (isLastInSection) {
        // Only the bottom corners are rounded, because the header above supplies the card's top.
        RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 16.dp, bottomStart = 16.dp)
    } else {
        androidx.compose.foundation.shape.RoundedCornerShape(0.dp)
    }

    // The Surface clips its content to rowShape and fills it with the type's container color.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = rowShape,
        color = visual.container
    ) {
        // Lines are drawn on the left, right and bottom only. A row has no top line, so the bottom
        // line of the row above, or the header's border, serves as its divider.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .drawBehind(
                    remember<DrawScope.() -> Unit> {
                        {
                            // toPx runs inside the draw scope, so the stroke follows the current
                            // screen density on every draw.
                            val stroke = 0.6.dp.toPx()
                            // Each line is inset by half the stroke so it lies wholly inside the
                            // row. For example, 0.6dp at density 2 is a 1.2px stroke, so left is
                            // 0.6px and right is width minus 0.6px.
                            val left = stroke / 2f
                            val right = size.width - left
                            // The bottom line is inset by the same half stroke. For a 40px-tall
                            // row with a 1.2px stroke, it is drawn at y = 39.4px.
                            val bottom = size.height - left
                            // The side lines run the full height from 0, so the side lines of
                            // stacked rows join into one unbroken edge.
                            drawLine(dividerColor, Offset(left, 0f), Offset(left, size.height), stroke)
                            drawLine(dividerColor, Offset(right, 0f), Offset(right, size.height), stroke)
                            drawLine(dividerColor, Offset(left, bottom), Offset(right, bottom), stroke)
                        }
                    }
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The inner padding keeps the content clear of the 0.6dp side lines drawn by the outer
            // Column.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp, vertical = 2.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The 22dp minimum keeps the first line the same height whether or not the texts
                // need that much room.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 22.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RecordTypeIcon(icon = visual.icon)
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = visual.label,
                        color = visual.labelColor,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    // roundNo is inserted into a fixed template and is not formatted with
                    // thousands separators.
                    Text(
                        text = "第${item.roundNo}轮",
                        color = Color(0xFF5C412E),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1
                    )
                    // The weighted spacer takes all free width, pushing the timestamp to the right
                    // end of the line.
                    Spacer(modifier = Modifier.weight(1f))
                    // The epoch millis are converted in the time zone from
                    // earningsRecordTimeZone, so the shown time follows that zone and not the
                    // device's local zone.
                    val occurredAt = Instant.fromEpochMilliseconds(item.occurredAtEpochMillis)
                        .toLocalDateTime(earningsRecordTimeZone)

                    // Month.ordinal is zero-based, so 1 is added; ordinal 2 becomes "03". The
                    // fields are zero-padded so every timestamp has the same fixed width.
                    val month = occurredAt.month.ordinal.plus(1).toString().padStart(2, '0')
                    // Each field is padded to two digits. For example, hour 9 and minute 5 give
                    // "09:05".
                    val day = occurredAt.day.toString().padStart(2, '0')
                    val hour = occurredAt.hour.toString().padStart(2, '0')
                    val minute = occurredAt.minute.toString().padStart(2, '0')

                    // The timestamp has no seconds. When the line is too narrow it is cut with an
                    // ellipsis, while the label and round number keep their full text.
                    Text(
                        text = "${occurredAt.year}-$month-$day $hour:$minute",
                        color = Color(0xFF99806A),
                        fontSize = 10.5.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }

                // Every metric has weight 1f, so the gold, exp and oil values take equal thirds
                // and line up from row to row. This matches the icon order in the day header.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Revenue shows gold with a plus sign and Refuel with a minus sign;
                    // OilShortage always shows "0" whatever goldIncome holds.
                    DetailMetric(
                        icon = Res.drawable.ui_jin_bi,
                        value = when (item.type) {
                            EarningsRecordType.Revenue -> "+${formatThousands(item.goldIncome)}"
                            // A negative goldIncome is clamped to 0, so the text reads "-0" rather
                            // than a doubled minus sign.
                            EarningsRecordType.Refuel -> "-${formatThousands(item.goldIncome.coerceAtLeast(0L))}"
                            EarningsRecordType.OilShortage -> "0"
                        },
                        modifier = Modifier.weight(1f)
                    )
                    // Refuel shows a dash instead of a number, so expIncome is never read for
                    // refuel records.
                    DetailMetric(
                        icon = Res.drawable.ui_jing_yan,
                        value = when (item.type) {
                            EarningsRecordType.Revenue -> "+${formatThousands(item.expIncome)}"
                            EarningsRecordType.Refuel -> "—"
                            EarningsRecordType.OilShortage -> "0"
                        },
                        modifier = Modifier.weight(1f)
                    )
                    // Revenue shows oilCost unsigned unless oilCostWaived is set, Refuel shows it
                    // with a plus sign, and OilShortage shows a fixed label instead of any number.
                    DetailMetric(
                        icon = Res.drawable.ui_you_hu,
                        value = when (item.type) {
                            // When oilCostWaived is set, the label replaces the cost number
                            // entirely.
                            EarningsRecordType.Revenue -> if (item.oilCostWaived) "开张免费" else formatThousands(item.oilCost)
                            EarningsRecordType.Refuel -> "+${formatThousands(item.oilCost)}"
                            EarningsRecordType.OilShortage -> "不足"
                        },
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }
    }
}

/**
 * Draws a single centered message as the whole content of an expanded day. An optional spinner
 * goes before the text and an optional text button after it; isError switches both the background
 * and the text color.
 */
@Composable
internal fun SectionMessageRow(
    text: String,
    actionText: String? = null,
    onAction: (() -> Unit)? = null,
    showProgress: Boolean = false,
    isError: Boolean = false
) {
    // This row is always the only content under an expanded header, so it always carries the
    // card's rounded bottom.
    val shape = RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 16.dp, bottomStart = 16.dp)

    // The error background matches the container color of OilShortage records, and the normal one
    // matches Revenue records.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        color = if (isError) Color(0xFFFFF6F0) else Color(0xFFF9FCF7)
    ) {
        // The border is applied before padding, so it sits on the Surface edge and follows the
        // same rounded shape.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, Color(0xFFE4D6C2).copy(alpha = 0.58f), shape)
                .padding(horizontal = 12.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The spinner and its spacer appear only together, so the text stays centered when
            // showProgress is false.
            if (showProgress) {
                CircularProgressIndicator(
                    modifier = Modifier.size(14.dp),
                    strokeWidth = 2.dp,
                    color = Color(0xFFB57A35)
                )
                Spacer(modifier = Modifier.width(8.dp))
            }
            // The text is weighted only when a button is shown, so the button keeps its place at
            // the end; otherwise the text takes its own width and the Center arrangement centers
            // it.
            Text(
                text = text,
                modifier = if (actionText != null && onAction != null) Modifier.weight(1f) else Modifier,
                color = if (isError) Color(0xFFA45235) else Color(0xFF846342),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // The button appears only when both actionText and onAction are given. If only one of
            // them is given, the row shows no button and the text is not weighted.
            if (actionText != null && onAction != null) {
                Spacer(modifier = Modifier.width(8.dp))
                TextButton(onClick = onAction) {
                    Text(actionText)
                }
            }
        }
    }
}

/**
 * Draws the record type icon at 16dp, slightly larger than the metric icons, leaving the
 * drawable's colors untinted.
 */
@Composable
private fun RecordTypeIcon(icon: org.jetbrains.compose.resources.DrawableResource) {
    Icon(
        painter = painterResource(icon),
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = Color.Unspecified
    )
}

/**
 * Draws one value as a 12dp icon followed by bold text. The caller's modifier carries the weight
 * that splits the line into thirds.
 */
@Composable
private fun DetailMetric(
    icon: org.jetbrains.compose.resources.DrawableResource,
    value: String,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first, so its weight sets the width and heightIn only adds the
    // 16dp minimum height.
    Row(
        modifier = modifier.heightIn(min = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            tint = Color.Unspecified
        )
        Spacer(modifier = Modifier.width(3.dp))
        // Long values, such as the fixed oil labels, are cut with an ellipsis so they stay within
        // their third of the line.
        Text(
            text = value,
            color = Color(0xFF5D4330),
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Draws a standalone rounded card for a whole-list failure, showing the attention icon, the
 * message and one retry button.
 */
@Composable
private fun ErrorSection(message: String, onRetry: () -> Unit) {
    val shape = RoundedCornerShape(16.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Color(0xFFFFF8EF))
            .border(1.dp, Color(0xFFE7D5BA).copy(alpha = 0.86f), shape)
            .padding(horizontal = 18.dp, vertical = 22.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(Res.drawable.ui_attention),
            contentDescription = null,
            modifier = Modifier.size(34.dp),
            tint = Color.Unspecified
        )
        Text(
            text = message,
            color = Color(0xFF8A4D32),
            fontSize = 13.sp,
            textAlign = TextAlign.Center
        )
        // The button label is fixed, and the click goes straight to the onRetry it was given.
        TextButton(onClick = onRetry) {
            Text("重新加载")
        }
    }
}

/**
 * Draws a standalone rounded card for the empty list, stacking the icon, title, subtitle and hint
 * in decreasing text weight and contrast.
 */
@Composable
private fun EmptySection(title: String, subtitle: String, hint: String) {
    val shape = RoundedCornerShape(16.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(
                Brush.verticalGradient(
                    listOf(Color(0xFFFFFEFB), Color(0xFFFFF8EF))
                )
            )
            .border(1.dp, Color(0xFFE7D5BA).copy(alpha = 0.86f), shape)
            .padding(horizontal = 18.dp, vertical = 22.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon is drawn untinted, so it keeps its own colors on the light gradient.
        Icon(
            painter = painterResource(Res.drawable.ui_shou_yi_jia_cheng),
            contentDescription = null,
            modifier = Modifier.size(38.dp),
            tint = Color.Unspecified
        )
        Text(
            text = title,
            color = Color(0xFF6A4A2E),
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
        Text(
            text = subtitle,
            color = Color(0xFF856648),
            fontSize = 12.5.sp,
            textAlign = TextAlign.Center
        )
        Text(
            text = hint,
            color = Color(0xFFA18463),
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Draws a centered spinner with text. This screen always passes its own text, so the default
 * applies only to callers that leave the argument out.
 */
@Composable
internal fun LoadingMoreRow(text: String = "正在整理更早的流水记录") {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The spinner uses the same color as the one in SectionMessageRow but is 2dp larger.
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            strokeWidth = 2.dp,
            color = Color(0xFFB57A35)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = text,
            color = Color(0xFF846342),
            fontSize = 12.sp
        )
    }
}
