/*
 * Builds the home screen's orange gradient card, which stacks a level row above the today-menu
 * list. LevelRowTransparent decides from the entry flags what the row shows: level and title, a
 * rotating strip of growth notices, one of the gift, seek-reply or friend pills, and an optional
 * activity-rewards button. The row measures whether it is on screen and shares that flag with
 * three pieces: the notice rotation effect, AutoMarquee's autoRun and SystemGiftEntry's breathing
 * animation. All three therefore idle while the row is scrolled away. Each notice's text goes to
 * AutoMarquee, which scrolls any text that is too wide and then jumps back to the start.
 */
package com.dorbevan.tastytown.ui.home.sections

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_jiao_shi_tong_zhi
import com.dorbevan.tastytown.resources.ui_system_gift_64
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationEntryType
import com.dorbevan.tastytown.ui.friend.shared.FriendNotificationPill
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.home.TodayMenuCard
import com.dorbevan.tastytown.ui.home.contract.FrontMenuItem
import com.dorbevan.tastytown.ui.home.contract.HomeGrowthNoticeActionType
import com.dorbevan.tastytown.ui.home.contract.HomeGrowthNoticeUi
import com.dorbevan.tastytown.ui.home.state.HomeGrowthNoticesUiState
import com.dorbevan.tastytown.ui.theme.TtPalette

import kotlin.math.max

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

import org.jetbrains.compose.resources.painterResource

/**
 * Shared height for the title row, notice strip, pills and buttons, so every element in the level
 * row lines up on the same 24.dp band.
 */
private val LevelRowContentHeight = 24.dp

/**
 * Passes almost every parameter straight through: the level-row ones to LevelRowTransparent and
 * the menu ones to TodayMenuCard. Only the level label is built here, from the global restLevel (a
 * level of 5 gives "Lv.5"). No compact flag, fallback entry or content colour is passed, so the
 * row keeps its defaults: 12.dp/6.dp padding and onPrimary content.
 */
@Composable
fun MemberLevelTodayMenuCard(
    growthNotices: HomeGrowthNoticesUiState,
    hasSystemGifts: Boolean,
    onOpenSystemGifts: () -> Unit,
    hasActivityRewards: Boolean,
    onOpenActivityRewards: () -> Unit,
    seekReplyCount: Int,
    seekReplyEntryText: String,
    onOpenSeekReplies: () -> Unit,
    friendNotificationCount: Int,
    friendNotificationType: FriendNotificationEntryType,
    onOpenFriendNotifications: () -> Unit,
    items: List<FrontMenuItem>,
    totalCount: Int,
    isCurrentShuntianOrderActive: Boolean,
    onClickGrowthNoticeAction: (HomeGrowthNoticeUi) -> Unit,
    onOpenOverview: () -> Unit,
    onOpenManage: () -> Unit,
    onReplace: (Long) -> Unit,
    expandedInitial: Boolean,
    onLevel: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The level comes from the composition-local global state, not from a parameter, so the card
    // recomposes whenever that state's restLevel changes.
    val globalState = LocalGlobalUiState.current

    val cardShape = RoundedCornerShape(16.dp)
    // Remembered with no keys, so the gradient is built once while the card stays in composition;
    // the palette colours are read only at that moment.
    val cardGradient = remember {
        Brush.horizontalGradient(
            colors = listOf(TtPalette.orange, TtPalette.orangeDeep),
        )
    }
    Card(
        modifier = modifier,
        shape = cardShape,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
    ) {
        // The modifier chain paints the background before the clip, so this clip shapes the
        // children drawn inside the Box rather than the gradient itself.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(cardGradient)
                .clip(cardShape),
        ) {
            Column(modifier = Modifier.fillMaxWidth()) {
                LevelRowTransparent(
                    levelLabel = "Lv.${globalState.restLevel}",
                    growthNotices = growthNotices,
                    hasSystemGifts = hasSystemGifts,
                    onOpenSystemGifts = onOpenSystemGifts,
                    hasActivityRewards = hasActivityRewards,
                    onOpenActivityRewards = onOpenActivityRewards,
                    seekReplyCount = seekReplyCount,
                    seekReplyEntryText = seekReplyEntryText,
                    onOpenSeekReplies = onOpenSeekReplies,
                    friendNotificationCount = friendNotificationCount,
                    friendNotificationType = friendNotificationType,
                    onOpenFriendNotifications = onOpenFriendNotifications,
                    onClickGrowthNoticeAction = onClickGrowthNoticeAction,
                    onLevel = onLevel,
                )

                // The menu gets zero content padding, so it sits flush under the level row on the
                // same gradient.
                TodayMenuCard(
                    items = items,
                    isCurrentShuntianOrderActive = isCurrentShuntianOrderActive,
                    onOpenOverview = onOpenOverview,
                    onOpenManage = onOpenManage,
                    onReplace = onReplace,
                    expandedInitial = expandedInitial,
                    totalCount = totalCount,
                    0.dp,
                    contentPadding = PaddingValues(0.dp),
                )
            }
        }
    }
}

/* ================== 统一透明版行组件 ================== */
@Composable
fun LevelRowTransparent(
    levelLabel: String,
    growthNotices: HomeGrowthNoticesUiState,
    hasSystemGifts: Boolean,
    onOpenSystemGifts: () -> Unit,
    hasActivityRewards: Boolean,
    onOpenActivityRewards: () -> Unit,
    seekReplyCount: Int,
    seekReplyEntryText: String,
    onOpenSeekReplies: () -> Unit,
    friendNotificationCount: Int,
    friendNotificationType: FriendNotificationEntryType,
    onOpenFriendNotifications: () -> Unit,
    onClickGrowthNoticeAction: (HomeGrowthNoticeUi) -> Unit,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
    contentColor: Color = MaterialTheme.colorScheme.onPrimary,
    onLevel: (() -> Unit)? = null,
    fallbackEntry: (@Composable () -> Unit)? = null,
) {
    // The title is read from global state here, so callers only supply the already-formatted level
    // label.
    val state = LocalGlobalUiState.current
    val title = state.restTitle

    val hasFriendNotificationEntry = friendNotificationCount > 0
    // A priority entry is any of four sources; seek-reply and friend counts of zero or below count
    // as absent.
    val hasPriorityEntry = hasActivityRewards || hasSystemGifts ||
            seekReplyCount > 0 || hasFriendNotificationEntry
    // The caller's fallback composable is used only when no priority entry exists and one was
    // actually supplied.
    val hasFallbackEntry = !hasPriorityEntry && fallbackEntry != null
    // True only when neither a priority entry nor a fallback is shown; in that case showNotices is
    // also true.
    val canUseTitleSpace = !hasPriorityEntry && !hasFallbackEntry
    // Example: with system gifts present and a non-blank title, hasPriorityEntry is true and the
    // title blocks notices, so no ticker is shown and the title row is weighted. With the same
    // gift but a blank title, the notice strip is shown next to the gift pill. With no priority
    // entry but a fallback, the fallback replaces the notices.
    val showNotices = !hasFallbackEntry && (!hasPriorityEntry || title.isBlank())
    // Real items win even while an error or loading flag is set, and an error outranks loading.
    // When the list is empty with no flags set, the same text as the error branch is used. The
    // list is therefore never empty, so the modulo in the rotation loop never divides by zero.
    val notices = when {
        growthNotices.items.isNotEmpty() -> growthNotices.items
        growthNotices.error != null -> listOf(
            HomeGrowthNoticeUi(text = "经营数据暂不可用"),
        )
        growthNotices.loading -> listOf(
            HomeGrowthNoticeUi(text = "经营数据加载中"),
        )
        else -> listOf(
            HomeGrowthNoticeUi(text = "经营数据暂不可用"),
        )
    }

    // —— 观察“当前行是否可见”
    val visibleState = remember { mutableStateOf(true) }
    // Read during composition and captured by the onGloballyPositioned lambda below, which
    // compares the row's root bounds against the window container size.
    val winInfo = LocalWindowInfo.current

    // —— 定时轮换公告
    var ticker by remember(notices) { mutableStateOf(0) }
    // Keyed on the list, on visibility and on showNotices, so any change cancels the loop and
    // restarts the 3-second wait. ticker is remembered with notices as its key, so it resets to 0
    // whenever a different list arrives.
    LaunchedEffect(notices, visibleState.value, showNotices) {
        // No rotation when notices are hidden, the row is off screen, or there is only one notice;
        // ticker then keeps its current value.
        if (!showNotices || !visibleState.value || notices.size <= 1) return@LaunchedEffect
        while (isActive) {
            delay(3_000L)
            // With three notices, ticker steps 0, 1, 2, 0 every 3 seconds. Each step retargets the
            // AnimatedContent below and triggers one flip.
            ticker = (ticker + 1) % notices.size
        }
    }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = if (compact) 0.dp else 12.dp,
                vertical = if (compact) 0.dp else 6.dp,
            )
            .onGloballyPositioned { c ->
                val bounds = c.boundsInRoot()
                // The container size can be zero before the window is measured; flooring it at 1px
                // keeps the comparison from running against a zero-wide window.
                val sw = winInfo.containerSize.width.toFloat().coerceAtLeast(1f)
                val sh = winInfo.containerSize.height.toFloat().coerceAtLeast(1f)
                // Visible when any part of the row overlaps the window rectangle. For example,
                // bounds with top = -30 and bottom = -6 fail bottom > 0, so the row counts as
                // hidden.
                val visible = bounds.right > 0f && bounds.left < sw && bounds.bottom > 0f && bounds.top < sh
                // Only real changes are written. This flag feeds the rotation effect's key, the
                // marquee's autoRun and the gift entry's animate flag.
                if (visibleState.value != visible) visibleState.value = visible
            },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Since canUseTitleSpace implies showNotices, this is wrap-content whenever the notice
        // strip shows, leaving the remaining width to the strip's weight. Otherwise the title row
        // takes the leftover space itself and ellipsizes ahead of the trailing pills.
        val titleRowModifier = if (canUseTitleSpace || showNotices) {
            Modifier.wrapContentWidth()
        } else {
            Modifier.weight(1f)
        }
        Row(
            modifier = titleRowModifier
                .height(LevelRowContentHeight)
                .then(onLevel?.let { Modifier.clickable { it() } } ?: Modifier),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = levelLabel,
                color = contentColor,
                fontSize = if (compact) 12.sp else 16.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // A blank title drops both the text and its 8.dp spacer, leaving just the level label.
            if (title.isNotBlank()) {
                Spacer(Modifier.width(8.dp))
                // When canUseTitleSpace is false, the title takes weight inside its row so it
                // ellipsizes within the space that row was given. A drawn title in that case
                // always implies a weighted row, because a priority entry with a non-blank title
                // hides the notices.
                BasicText(
                    text = title,
                    modifier = if (canUseTitleSpace) Modifier else Modifier.weight(1f),
                    style = TextStyle(
                        color = contentColor,
                        fontSize = if (compact) 12.sp else 16.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }

        // This gap is always emitted, even when nothing follows it in the row.
        Spacer(Modifier.width(6.dp))

        if (hasFallbackEntry) {
            fallbackEntry?.invoke()
        }

        // The notice strip takes the remaining row width. AnimatedContent is keyed on the ticker
        // index. The incoming notice slides up from one full height below in 260ms, while the
        // outgoing one slides up and out in 220ms. SizeTransform clipping and clipToBounds keep
        // the flip inside the 24.dp band.
        if (showNotices) {
            // —— 滚动区自适应填充
            AnimatedContent(
                targetState = ticker,
                transitionSpec = {
                    ContentTransform(
                        slideInVertically(animationSpec = tween(durationMillis = 260)) { it } + fadeIn(),
                        slideOutVertically(animationSpec = tween(durationMillis = 220)) { -it } + fadeOut(),
                        sizeTransform = SizeTransform(clip = true),
                    )
                },
                modifier = Modifier
                    .weight(1f)
                    .height(LevelRowContentHeight)
                    .clipToBounds(),
                label = "notice-flip",
            ) { idx ->
                val n = notices.getOrNull(idx)
                // AnimatedContent still composes the outgoing index during a transition. When a
                // new, shorter list arrives, that index can be past its end, so getOrNull yields
                // null, which gives empty text and no action.
                val msgText = n?.text.orEmpty()
                val actionLabel = n?.actionLabel.orEmpty()
                // Any action type other than None makes the whole text area tappable, even when
                // there is no label to show as a button.
                val hasAction = n != null && n.actionType != HomeGrowthNoticeActionType.None
                // The button needs both an action and a non-blank label, and it is suppressed
                // whenever a priority entry occupies the row.
                val showActionButton = !hasPriorityEntry && hasAction && actionLabel.isNotBlank()

                // 按钮宽度（像素）
                val actionWidthPx = remember { mutableStateOf(0) }
                val density = LocalDensity.current
                val gap = 8.dp
                // 滚动区右侧为按钮预留的宽度
                val rightPadding = if (showActionButton) {
                    // Reserves the measured button width plus the gap. For example, a button
                    // measured at 150px at density 2.5 gives 60.dp + 8.dp = 68.dp of end padding.
                    // actionWidthPx is remembered per content slot and starts at 0, so the first
                    // frame reserves only the gap until the button reports its size.
                    with(density) { actionWidthPx.value.toDp() } + gap
                } else {
                    0.dp
                }

                // The button is overlaid at the end of this Box rather than placed in a Row, so
                // the marquee area keeps the full height and only loses the reserved padding.
                Box(Modifier.fillMaxSize()) {
                    // 滚动区域：右侧预留给按钮
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(end = rightPadding)
                            .then(
                                if (hasAction) Modifier.clickable {
                                    // n cannot be null here, since hasAction already required it.
                                    onClickGrowthNoticeAction(n)
                                }
                                else Modifier
                            ),
                        contentAlignment = Alignment.CenterStart,
                    ) {
                        // The marquee runs only while the row is visible on screen; otherwise its
                        // loop just polls.
                        AutoMarquee(
                            text = msgText,
                            style = TextStyle(
                                color = contentColor.copy(alpha = 0.95f),
                                fontSize = if (compact) 12.sp else 13.sp,
                                textAlign = TextAlign.Start,
                            ),
                            autoRun = visibleState.value,
                        )
                    }

                    // 右侧按钮
                    if (showActionButton) {
                        // Tapping the button fires the same callback as tapping the text. Its
                        // measured pixel width is written into actionWidthPx, which widens
                        // rightPadding on the next composition.
                        Surface(
                            onClick = { onClickGrowthNoticeAction(n) },
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .height(LevelRowContentHeight)
                                .onGloballyPositioned { actionWidthPx.value = it.size.width },
                            shape = RoundedCornerShape(999.dp),
                            color = contentColor.copy(alpha = 0.20f),
                            tonalElevation = 0.dp,
                            shadowElevation = 0.dp,
                        ) {
                            Box(
                                Modifier
                                    .fillMaxHeight()
                                    .padding(horizontal = 12.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                // The label is white in the normal row and takes contentColor in
                                // compact mode.
                                Text(
                                    actionLabel,
                                    color = if (compact) contentColor else Color.White,
                                    fontSize = if (compact) 12.sp else 13.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                        }
                    }
                }
            }
        }

        // System gifts, seek replies and friend notifications form one chain, checked in that
        // order, so at most one of the three pills appears. The seek-reply pill always uses the
        // Requests type with the caller's label and a fixed icon.
        if (hasSystemGifts) {
            Spacer(Modifier.width(6.dp))
            SystemGiftEntry(onOpenSystemGifts, visibleState.value)
        } else if (seekReplyCount > 0) {
            FriendNotificationPill(
                count = seekReplyCount,
                type = FriendNotificationEntryType.Requests,
                onClick = onOpenSeekReplies,
                contentHeight = LevelRowContentHeight,
                labelOverride = seekReplyEntryText,
                iconRes = Res.drawable.ui_jiao_shi_tong_zhi,
            )
        } else if (hasFriendNotificationEntry) {
            // Unlike the seek-reply pill, this one uses the caller's entry type and a fixed label.
            FriendNotificationPill(
                count = friendNotificationCount,
                type = friendNotificationType,
                onClick = onOpenFriendNotifications,
                contentHeight = LevelRowContentHeight,
                labelOverride = "好友通知",
            )
        }
        // Activity rewards sit outside the chain above, so this button can appear next to any of
        // those pills.
        if (hasActivityRewards) {
            Spacer(Modifier.width(6.dp))
            Surface(
                onClick = onOpenActivityRewards,
                modifier = Modifier.height(LevelRowContentHeight),
                shape = RoundedCornerShape(8.dp),
                color = Color(0xFFE4EBDD),
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(horizontal = 10.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "活动奖励",
                        color = Color.White,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}

/**
 * A pill button with its own press feedback. It has no ripple (indication = null); instead a
 * background colour animates, taking 80ms when pressed and 140ms when released. When animate is
 * true the gift icon breathes, and a small dot sits over the top-end corner. The dot's border uses
 * the current animated background so it blends with the pill as the pill's colour changes.
 */
@Composable
private fun SystemGiftEntry(onClick: () -> Unit, animate: Boolean) {
    // The same source is passed to clickable below, so its press state drives the background
    // colour animation.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val backgroundColor by animateColorAsState(
        targetValue = if (isPressed) Color(0xFFF4CC77) else Color(0xFFFFE39B),
        animationSpec = tween(durationMillis = if (isPressed) 80 else 140),
        label = "system-gift-press",
    )
    // The infinite transition exists only while animate is true; when it leaves composition the
    // animation stops and breath becomes null.
    val breath = if (animate) {
        rememberInfiniteTransition(label = "system-gift-breath").animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 1_400),
                repeatMode = RepeatMode.Reverse,
            ),
            label = "system-gift-glow",
        )
    } else {
        null
    }
    Box(
        modifier = Modifier
            .height(LevelRowContentHeight)
            .clip(RoundedCornerShape(999.dp))
            .background(backgroundColor)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                role = Role.Button,
                onClickLabel = "打开小镇好礼",
                onClick = onClick,
            ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxHeight()
                .padding(start = 4.dp, end = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(Res.drawable.ui_system_gift_64),
                contentDescription = null,
                modifier = Modifier
                    .size(22.dp)
                    .graphicsLayer {
                        // progress runs 0 to 1 and maps to alpha 0.9 to 1.0 and scale 0.985 to
                        // 1.0; at 0.5 that gives alpha 0.95 and scale 0.9925. With no animation,
                        // the icon holds at full alpha and scale. Reading breath inside
                        // graphicsLayer keeps the per-frame change in the layer instead of
                        // recomposing.
                        val progress = breath?.value ?: 1f
                        alpha = 0.9f + progress * 0.1f
                        scaleX = 0.985f + progress * 0.015f
                        scaleY = scaleX
                    },
            )
            Text(
                text = "小镇好礼",
                color = Color(0xFF65401D),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 16.sp,
                softWrap = false,
                maxLines = 1,
            )
        }
        // Declared after the Row, so it draws on top of the icon and label.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 3.dp, end = 4.dp)
                .size(6.dp)
                .background(Color(0xFFE34E3C), CircleShape)
                .border(1.dp, backgroundColor, CircleShape),
        )
    }
}

/* ================== 自适应横向“自动滚动”跑马灯 ================== */

/**
 * - 先布局测量内容，再根据 maxScroll（真实可滚距离）来自适应时长
 * - 滚到尾部暂停后回到 0，循环
 */
@Composable
private fun AutoMarquee(
    text: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
    pauseMillis: Long = 800L,           // 到头后停留
    minDurationMillis: Int = 2200,      // 最小滚动时长
    autoRun: Boolean = true,
) {
    val scroll = rememberScrollState()
    // The loop below is keyed only on text, so rememberUpdatedState lets it see the current
    // autoRun on each pass without restarting.
    val latestAutoRun by rememberUpdatedState(autoRun)

    // 内容盒（用 Row 承载，便于拿到 maxScroll）
    Row(
        modifier = modifier
            .horizontalScroll(scroll)
            .clipToBounds(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // maxLines 1 with Clip overflow inside a horizontal scroll measures the text at its full
        // width, so any extra width becomes the scroll range maxValue.
        Text(
            text = text,
            style = style,
            maxLines = 1,
            overflow = TextOverflow.Clip,
        )
    }

    // 以“真实可滚距离 maxValue”来决定是否滚动
    LaunchedEffect(text) {
        while (isActive) {
            // While paused, the loop re-checks every 500ms. A scroll already under way is not
            // interrupted, because the flag is read only between cycles.
            if (!latestAutoRun) { delay(500); continue }
            // maxValue is Int.MAX_VALUE before the first layout and 0 whenever the text fits, and
            // both cases land in the wait branch.
            val distance = scroll.maxValue.takeIf { it != Int.MAX_VALUE } ?: 0
            if (distance > 0) {
                // 根据实际可滚距离自适应时长
                val dur = max(minDurationMillis, distance * 7)
                scroll.animateScrollTo(
                    distance,
                    animationSpec = tween(durationMillis = dur)
                )
                delay(pauseMillis)
                // Jumps straight back to the start with no animation, then waits 300ms before the
                // next cycle measures maxValue again.
                scroll.scrollTo(0)
                delay(300)
            } else {
                // 没有可滚空间（首帧/内容短）—— 等待下一次布局
                delay(1200)
            }
        }
    }
}
