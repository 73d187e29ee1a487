/*
 * Renders a restaurant activity feed as day sections that can be expanded or collapsed, with
 * paging that starts when the user scrolls near the end. RestaurantActivityScreen reads an
 * immutable RestaurantActivityUiState and sends every user intent and lifecycle event through
 * RestaurantActivityActions, so the list only changes when a new state arrives. A single
 * LazyListState is shared by the LazyColumn and the load-more trigger. Each activity row is an
 * ActivityCard, whose InlineActivityText measures the clickable text to decide whether the time
 * label fits at the end of the last line or must drop below it.
 */
package com.dorbevan.tastytown.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.localDrawableResourceOrNull
import com.dorbevan.tastytown.ui.home.actions.RestaurantActivityActions
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityAction
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityItemUi
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.home.shared.ExpandCollapseIndicator
import com.dorbevan.tastytown.ui.home.shared.buildRestaurantActivityText
import com.dorbevan.tastytown.ui.home.state.RestaurantActivityUiState
import org.jetbrains.compose.resources.painterResource

/**
 * Picks one body for the list by priority: initial loading first, then a full-page error, then the
 * empty message, then the sections. While state.loading is true, only the loading card shows, even
 * if sections already exist.
 */
@Composable
fun RestaurantActivityScreen(
    state: RestaurantActivityUiState,
    actions: RestaurantActivityActions,
) {
    val listState = rememberLazyListState()
    // The remember keys are the state flags the lambda reads, because they are plain parameters
    // rather than snapshot state and would otherwise stay fixed at their first values. Only the
    // scroll position is tracked live through listState.layoutInfo.
    val shouldLoadMore by remember(state.hasMore, state.loading, state.loadingMore, state.loadMoreError) {
        derivedStateOf {
            // An empty viewport yields -1. Example: with 10 items in total, the check passes once
            // index 8 is visible, because 8 >= 10 - 2. Headers and the load-more row count toward
            // the total too.
            val lastVisibleIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            state.hasMore &&
                !state.loading &&
                !state.loadingMore &&
                state.loadMoreError == null &&
                lastVisibleIndex >= listState.layoutInfo.totalItemsCount - 2
        }
    }

    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once each time the screen enters composition, not on every
        // recomposition.
        actions.onEnter()
    }
    // Keyed on the boolean itself, so loadMore runs only when the value turns true. It does not
    // repeat while the value stays true. Once loadingMore goes true the condition drops to false,
    // and it can fire again after that page settles.
    LaunchedEffect(shouldLoadMore) {
        if (shouldLoadMore) {
            actions.loadMore()
        }
    }
    DisposableEffect(Unit) {
        onDispose {
            // Pairs with onEnter: runs when the screen leaves composition.
            actions.onLeave()
        }
    }
    BackHandlerCompat(
        enabled = true,
        onBack = {
            actions.onNavigateUp()
            true
        },
    )

    // Built once per composition with no keys, since the colors are constant.
    val pageBackdropBrush = remember {
        Brush.verticalGradient(
            listOf(
                Color(0xFFFFFDF9),
                Color(0xFFFFF6EC),
                Color(0xFFF6E9D8),
        ),
    )
    }
    // The last stop has zero alpha, so the top bar fades into the page backdrop at its bottom
    // edge.
    val homeTopBarBrush = remember {
        Brush.verticalGradient(
            listOf(
                Color(0xFFFFE6BE),
                Color(0xFFFFEFD8),
                Color(0x00FFEFD8),
            ),
        )
    }

    Surface(color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(pageBackdropBrush),
        ) {
            CommonTopBar(
                title = "餐厅动态",
                onBackClick = actions::onNavigateUp,
                backgroundColor = Color(0xFFFFE8C9),
                backgroundBrush = homeTopBarBrush,
            )

            // Uses the same listState that shouldLoadMore reads, so scrolling this list is what
            // drives paging.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                when {
                    state.loading -> item { LoadingCard() }
                    // An error only replaces the list when there is nothing to show. If sections
                    // are already loaded, they stay visible and state.error is not shown here.
                    state.error != null && state.sections.isEmpty() -> {
                        item { ErrorCard(state.error ?: "", actions::retry) }
                    }
                    state.sections.isEmpty() -> {
                        item { EmptyCard(state.emptyText) }
                    }
                    else -> {
                        state.sections.forEach { section ->
                            val expanded = state.expandedDayBuckets.contains(section.dayBucket)
                            // Keys must be unique across the whole list, because a duplicate key
                            // makes LazyColumn fail. Header keys, activity ids and "load-more"
                            // must therefore never collide.
                            item(key = "header-${section.dayBucket}") {
                                SectionHeader(
                                    title = section.title,
                                    itemCount = section.items.size,
                                    expanded = expanded,
                                    onClick = { actions.toggleSection(section.dayBucket) },
                                )
                            }
                            // A collapsed section adds only its header. This lowers
                            // totalItemsCount and moves the point where shouldLoadMore fires.
                            if (expanded) {
                                items(
                                    items = section.items,
                                    key = { it.id },
                                ) { activity ->
                                    ActivityCard(
                                        item = activity,
                                        onClickAction = actions::openAction,
                                    )
                                }
                            }
                        }
                        // The footer stays while more pages exist, while a page is loading, or
                        // after a page failed. This keeps the retry reachable even if hasMore
                        // turned false with the error.
                        if (state.hasMore || state.loadingMore || state.loadMoreError != null) {
                            item(key = "load-more") {
                                LoadMoreCard(
                                    loading = state.loadingMore,
                                    error = state.loadMoreError,
                                    onLoadMore = actions::loadMore,
                                )
                            }
                        }
                    }
                }

            }
        }
    }
}

/**
 * Whole-row click target that reports a toggle. The expanded flag only changes colors and the
 * label, and the caller owns the state.
 */
@Composable
private fun SectionHeader(
    title: String,
    itemCount: Int,
    expanded: Boolean,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(10.dp)
    // Modifier order matters here. The outer padding spaces the header from the previous row
    // outside the clipped area. clip comes before background and clickable so the fill and ripple
    // get the rounded corners, and the last padding insets the content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp, bottom = 2.dp)
            .clip(shape)
            .background(
                if (expanded) Color(0xFFFFF4E5).copy(alpha = 0.72f) else Color(0xFFF1DFC6).copy(alpha = 0.64f),
        )
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Small round bullet before the title.
        Box(
            modifier = Modifier
                .size(6.dp)
                .clip(CircleShape)
                .background(Color(0xFFB87A38).copy(alpha = 0.9f)),
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = title,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold,
            color = Color(0xFF6A4427),
        )
        Spacer(modifier = Modifier.width(6.dp))
        // Shows the section's item count, even when the section is collapsed.
        Text(
            text = "$itemCount 条",
            style = MaterialTheme.typography.labelSmall,
            color = Color(0xFF9A7550),
        )
        // The weighted spacer takes the leftover width and pushes the state label and indicator to
        // the right edge.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = if (expanded) "收起" else "展开",
            style = MaterialTheme.typography.labelSmall,
            color = Color(0xFF8B6A44),
        )
        Spacer(modifier = Modifier.width(6.dp))
        ExpandCollapseIndicator(
            expanded = expanded,
            size = 18.dp,
            tint = Color(0xFF8B6A44),
        )
    }
}

/**
 * One activity row: an accent bar, an icon, and the text block, which takes the rest of the width.
 */
@Composable
internal fun ActivityCard(
    item: RestaurantActivityItemUi,
    onClickAction: (RestaurantActivityAction) -> Unit,
) {
    val shape = RoundedCornerShape(13.dp)
    // shadow comes before clip and uses clip = false, so the shadow draws outside the rounded
    // shape instead of being cut off by the later clip.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .shadow(
                    elevation = 2.dp,
                    shape = shape,
                    clip = false,
                    ambientColor = Color(0xFFB68953).copy(alpha = 0.12f),
                    spotColor = Color(0xFFB68953).copy(alpha = 0.10f),
                ).clip(shape)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color(0xFFFFFEFC).copy(alpha = 0.98f),
                            Color(0xFFFFFAF4).copy(alpha = 0.98f),
                        ),
                    ),
                ).border(
                    width = 1.dp,
                    color = Color(0xFFE7D6BD).copy(alpha = 0.62f),
                    shape = shape,
                ).padding(horizontal = 8.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The 999.dp radius is larger than the bar, so both ends come out fully rounded.
        Box(
            modifier = Modifier
                .width(2.dp)
                .height(22.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color(0xFFD59D5F).copy(alpha = 0.95f),
                            Color(0xFFE6BD88).copy(alpha = 0.58f),
                        ),
                    ),
                ),
        )
        // Falls back to the bundled placeholder when iconKey does not resolve to a local drawable.
        Image(
            painter = painterResource(localDrawableResourceOrNull(item.iconKey) ?: Res.drawable.placeholder_64),
            contentDescription = null,
            modifier = Modifier.size(17.dp),
        )
        InlineActivityText(
            item = item,
            onClickAction = onClickAction,
            modifier = Modifier.weight(1f),
        )
    }
}

/**
 * Lays out the annotated activity text, up to two lines with an ellipsis, plus its time label. It
 * places the label inline after the last line when it fits, and on its own line below when it does
 * not.
 */
@Composable
private fun InlineActivityText(
    item: RestaurantActivityItemUi,
    onClickAction: (RestaurantActivityAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()
    val primaryTextColor = Color(0xFF4C382B)
    val metaTextColor = Color(0xFFB09A83)
    val bodyTextStyle =
        MaterialTheme.typography.bodyMedium.merge(
            TextStyle(
                color = primaryTextColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 17.sp,
            ),
        )
    val timeTextStyle =
        MaterialTheme.typography.labelSmall.merge(
            TextStyle(
                color = metaTextColor,
                fontSize = 10.5.sp,
                lineHeight = 12.sp,
            ),
        )
    // Rebuilt only when the segments or the click callback change. The click handling is carried
    // inside the AnnotatedString built by buildRestaurantActivityText.
    val annotatedText = remember(item.contentSegments, onClickAction) {
        buildRestaurantActivityText(item.contentSegments, onClickAction)
    }

    BoxWithConstraints(modifier = modifier) {
        // Pixel width is needed so this can be compared with the measurer's pixel results.
        val maxWidthPx = with(density) { maxWidth.roundToPx() }
        // Measured on one line with the same style the label is drawn with, so the width matches
        // what is rendered.
        val timeWidthPx = remember(item.timeLabel, textMeasurer, timeTextStyle) {
            textMeasurer.measure(AnnotatedString(item.timeLabel), timeTextStyle, maxLines = 1).size.width
        }
        val gapPx = with(density) { 6.dp.roundToPx() }
        // Every input is listed as a remember key because none of them is snapshot state. Changing
        // width, text or label width recreates the derived value.
        val inlineFits by remember(annotatedText, maxWidthPx, timeWidthPx, textMeasurer, bodyTextStyle) {
            derivedStateOf {
                // With no usable width there is nothing to measure against, so the inline layout
                // is assumed.
                if (maxWidthPx <= 0) {
                    return@derivedStateOf true
                }
                // Measured with the same style, line limit, ellipsis and width as the BasicText
                // below. The result matches what is drawn, including an ellipsized second line.
                val fullMeasure =
                    textMeasurer.measure(
                        text = annotatedText,
                        style = bodyTextStyle,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        constraints = Constraints(maxWidth = maxWidthPx),
                    )
                // The time label fits inline when there is room for it after the end of the last line.
                val lastLineIndex = fullMeasure.lineCount - 1
                // No lines means no text, so the label fits. Example: maxWidth 300 px, gap 12 px,
                // label 40 px. A last line ending at 200 gives 252 ≤ 300, so the label goes
                // inline. A last line ending at 260 gives 312 > 300, so it goes below.
                lastLineIndex < 0 ||
                    fullMeasure.getLineRight(lastLineIndex) + timeWidthPx + gapPx <= maxWidthPx
            }
        }

        if (inlineFits) {
            // The label is overlaid at the bottom-end of the same box. It avoids the text only
            // because the check above found room after the last line.
            Box(modifier = Modifier.fillMaxWidth()) {
                BasicText(
                    text = annotatedText,
                    modifier = Modifier.fillMaxWidth(),
                    style = bodyTextStyle,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
                Text(
                    text = item.timeLabel,
                    modifier = Modifier.align(Alignment.BottomEnd),
                    style = timeTextStyle,
                )
            }
        } else {
            // Fallback layout: the label sits on its own right-aligned line, 2.dp under the text.
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                BasicText(
                    text = annotatedText,
                    modifier = Modifier.fillMaxWidth(),
                    style = bodyTextStyle,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
                Text(
                    text = item.timeLabel,
                    modifier = Modifier.align(Alignment.End),
                    style = timeTextStyle,
                )
            }
        }
    }
}

/**
 * Centered message card for a loaded but empty feed, styled like the activity cards.
 */
@Composable
private fun EmptyCard(text: String) {
    val shape = RoundedCornerShape(16.dp)
    Text(
        text = text,
        modifier =
            Modifier
                .fillMaxWidth()
                .shadow(
                    elevation = 2.dp,
                    shape = shape,
                    clip = false,
                    ambientColor = Color(0xFFB68953).copy(alpha = 0.12f),
                    spotColor = Color(0xFFB68953).copy(alpha = 0.10f),
                ).clip(shape)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color(0xFFFFFEFB).copy(alpha = 0.98f),
                            Color(0xFFFFFAF3).copy(alpha = 0.96f),
                        ),
                    ),
                ).border(
                    width = 1.dp,
                    color = Color(0xFFE4CFB1).copy(alpha = 0.72f),
                    shape = shape,
                ).padding(horizontal = 18.dp, vertical = 20.dp),
        color = Color(0xFF7A5A36),
        style = MaterialTheme.typography.bodyMedium,
        textAlign = TextAlign.Center,
    )
}

/**
 * Used only when the whole feed failed and there are no sections; the retry button calls
 * actions.retry.
 */
@Composable
private fun ErrorCard(text: String, onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 28.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = text,
            color = Color(0xFF8A5A39),
            textAlign = TextAlign.Center,
        )
        TextButton(onClick = onRetry) {
            Text("重试")
        }
    }
}

/**
 * Three footer states. While loading, it shows only a spinner. After an error, it shows the
 * message and a retry button. Otherwise it shows a manual load-more button. Both buttons call the
 * same onLoadMore, which lets paging continue when the scroll trigger does not fire.
 */
@Composable
private fun LoadMoreCard(
    loading: Boolean,
    error: String?,
    onLoadMore: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        if (loading) {
            CircularProgressIndicator(modifier = Modifier.size(22.dp), strokeWidth = 2.dp)
        } else {
            // The message shows only when there is an error. The button below appears in both
            // non-loading cases, and its label depends on whether an error exists.
            error?.let {
                Text(
                    text = it,
                    color = Color(0xFF8A5A39),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                )
            }
            TextButton(onClick = onLoadMore) {
                Text(if (error != null) "重试" else "加载更多")
            }
        }
    }
}

/**
 * Placeholder row shown in place of the whole list while state.loading is true.
 */
@Composable
internal fun LoadingCard() {
    val shape = RoundedCornerShape(16.dp)
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color(0xFFFFFEFB).copy(alpha = 0.92f),
                            Color(0xFFFFF9F2).copy(alpha = 0.88f),
                        ),
                    ),
                ).border(
                    width = 1.dp,
                    color = Color(0xFFE6D4BA).copy(alpha = 0.74f),
                    shape = shape,
                ).padding(horizontal = 16.dp, vertical = 18.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            strokeWidth = 2.dp,
            color = Color(0xFFB57A35),
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "正在整理店里的最近动静",
            style = MaterialTheme.typography.bodySmall,
            color = Color(0xFF7A5A36),
        )
    }
}
