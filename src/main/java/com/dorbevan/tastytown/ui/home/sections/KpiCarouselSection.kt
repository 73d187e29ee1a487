/*
 * Shows KPI chips in a horizontal pager that loops without a visible seam by placing a copy of the
 * last entry before the real pages and a copy of the first entry after them. Several coroutines
 * share one pager state: a timed autoplay loop, a watcher that jumps from a copy page to its real
 * twin once scrolling stops, and step buttons that do the same after a manual step. A derived
 * index maps pager pages back to real positions for the dots. Autoplay pauses while the layout
 * bounds fall outside the window.
 */
package com.dorbevan.tastytown.ui.home.sections

import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.getPlatform
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_right
import com.dorbevan.tastytown.ui.components.KpiChip
import com.dorbevan.tastytown.ui.home.contract.KpiEntry
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource

@Composable
fun KpiCarouselSection(
    entries: List<KpiEntry>,
    modifier: Modifier,
    autoPlayEnabled: Boolean,
    intervalMillis: Int,
    defaultEntryCode: String?,
    onClickEntry: (KpiEntry) -> Unit
) {
    // Returning early for an empty list means the first(), last() and index math below never see
    // an empty list.
    if (entries.isEmpty()) return
    val realEntries = remember(entries) { entries.toList() }
    /** 多页时首尾各加一页克隆，用于无缝循环 */
    val pagerEntries =
        if (realEntries.size <= 1) realEntries
        else buildList {
            // Example: entries A,B,C become pages C,A,B,C,A, so page 0 and page realCount+1 (4)
            // are copies.
            add(realEntries.last())
            addAll(realEntries)
            add(realEntries.first())
        }
    // A missing or unmatched default code falls back to the first entry.
    val defaultEntryIndex =
        realEntries.indexOfFirst { it.entryCode == defaultEntryCode }.let { if (it >= 0) it else 0 }
    // The +1 skips the leading copy. For example, a default at real index 2 of 3 starts on page 3.
    val firstRealPageIndex = if (realEntries.size > 1) defaultEntryIndex + 1 else 0
    val realCount = realEntries.size

    val pagerState = rememberPagerState(initialPage = firstRealPageIndex) { pagerEntries.size }
    val scope = rememberCoroutineScope()
    val platform = remember { getPlatform() }
    val showStepControls = realCount > 1 &&
        ((platform.isWeb && !platform.isMobileWeb) || platform.isDesktop)
    // initialPage only applies when the state is first created, so this re-seeks whenever the
    // entry codes or the default code change.
    LaunchedEffect(realEntries.map { it.entryCode }, defaultEntryCode) {
        pagerState.scrollToPage(firstRealPageIndex)
    }

    /** 轮播是否在窗口内可见；不可见时暂停自动轮播。 */
    var isCarouselVisible by remember { mutableStateOf(true) }
    val windowInfo = LocalWindowInfo.current

    // Restarts whenever autoplay settings or the entry count change; with one or no real entry
    // there is nothing to rotate.
    LaunchedEffect(autoPlayEnabled, intervalMillis, realCount) {
        if (!autoPlayEnabled || realCount <= 1) {
            return@LaunchedEffect
        }
        while (isActive) {
            // While hidden, this checks again every 500 ms instead of waiting a full interval, so
            // a newly visible carousel resumes soon.
            if (!isCarouselVisible) {
                delay(500)
                continue
            }
            delay(intervalMillis.toLong())
            // A step is skipped while the user is dragging, so it does not fight the gesture.
            if (pagerState.isScrollInProgress) {
                continue
            }
            try {
                pagerState.animateScrollToPage(
                    page = pagerState.currentPage + 1,
                    animationSpec = tween(durationMillis = 360)
                )
            } catch (e: CancellationException) {
                // A user drag interrupts the step; the loop keeps running unless the effect ended.
                if (!isActive) throw e
                continue
            }
            // Landing on the trailing copy jumps to page 1, which shows the same entry, so the
            // next step keeps going forward. With 3 entries, page 4 becomes page 1.
            if (pagerState.currentPage == realCount + 1) {
                pagerState.scrollToPage(1)
            }
        }
    }

    // 滚动停止后若停在克隆页，瞬切回对应的真实页
    LaunchedEffect(realCount) {
        if (realCount <= 1) return@LaunchedEffect
        // Emits each time the scroll flag changes, keeps only the idle moments and reads the
        // settled page. collectLatest drops a pending jump if a newer idle moment arrives. This
        // covers swipes that end on a copy page.
        snapshotFlow { pagerState.isScrollInProgress }
            .filter { !it }
            .map { pagerState.currentPage }
            .collectLatest { page ->
                when (page) {
                    // The leading copy shows the last entry, whose real page is realCount.
                    0 -> pagerState.scrollToPage(realCount)
                    realCount + 1 -> pagerState.scrollToPage(1)
                }
            }
    }

    /** 与 [realEntries] 索引对齐的指示器位置，克隆页映射到对应的真实页。 */
    val displayPageIndex by remember(pagerState, realCount) {
        // Being derived, this only recomposes the dots when the mapped index changes. With 3
        // entries, page 0 maps to 2, page 4 maps to 0 and page 2 maps to 1.
        derivedStateOf {
            if (realCount <= 1) 0
            else when (pagerState.currentPage) {
                0 -> realCount - 1
                realCount + 1 -> 0
                else -> pagerState.currentPage - 1
            }
        }
    }

    Box(
        modifier = modifier.onGloballyPositioned { lc ->
            val b = lc.boundsInRoot()
            // Clamping to at least 1 keeps the bounds test working when the container size is
            // reported as zero.
            val vw = windowInfo.containerSize.width.toFloat().coerceAtLeast(1f)
            val vh = windowInfo.containerSize.height.toFloat().coerceAtLeast(1f)
            // Any partial overlap between the root-space bounds and the window rectangle counts as
            // visible.
            val inView = b.right > 0f && b.left < vw && b.bottom > 0f && b.top < vh
            // The state is written only on change, so layout passes that do not change visibility
            // do not trigger recomposition.
            if (isCarouselVisible != inView) {
                isCarouselVisible = inView
            }
        },
        contentAlignment = Alignment.TopStart
    ) {
        // beyondViewportPageCount of lastIndex keeps every page composed, including both copies.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth(),
            beyondViewportPageCount = pagerEntries.lastIndex
        ) { page ->
            val entry = pagerEntries[page]
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 2.dp),
                contentAlignment = Alignment.Center
            ) {
                KpiChip(
                    iconUrl = entry.iconUrl,
                    title = entry.title,
                    subtitle = entry.subtitle,
                    background = entry.background,
                    onClick = { onClickEntry(entry) },
                    modifier = Modifier.fillMaxWidth(),
                    fullImageUrl = entry.fullImageUrl,
                    badgeCount = entry.badgeCount
                )
            }
        }
        // Web 非移动端与桌面端显示左/右切换按钮
        if (showStepControls) {
            // direction is -1 or +1. After the animation ends on a copy, the pager jumps to its
            // twin; for example, stepping back from page 1 targets 0 and then jumps to page
            // realCount.
            val step: (Int) -> Unit = { direction ->
                scope.launch {
                    val target = pagerState.currentPage + direction
                    pagerState.animateScrollToPage(target)
                    if (target == realCount + 1) {
                        pagerState.scrollToPage(1)
                    } else if (target == 0) {
                        pagerState.scrollToPage(realCount)
                    }
                }
            }
            // Both buttons are disabled during any scroll, so a step never starts from a page that
            // is still moving.
            KpiStepControl(
                forward = false,
                enabled = !pagerState.isScrollInProgress,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 6.dp),
                onClick = { step(-1) }
            )
            KpiStepControl(
                forward = true,
                enabled = !pagerState.isScrollInProgress,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 6.dp),
                onClick = { step(1) }
            )
        }
        // The dots count only real entries, so copy pages get no dot of their own.
        PagerDotsInGap(
            total = realCount,
            current = displayPageIndex,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .offset(y = 7.dp)
        )
    }
}

/**
 * Draws a translucent rounded button that uses one right-arrow drawable for both directions,
 * turned 180° when going backward. Its content description differs by direction. Clicks are
 * ignored when it is disabled.
 */
@Composable
private fun KpiStepControl(
    forward: Boolean,
    enabled: Boolean,
    modifier: Modifier,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier
            .size(width = 28.dp, height = 40.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White.copy(alpha = 0.55f))
            .border(
                1.dp,
                Color.White.copy(alpha = 0.6f),
                RoundedCornerShape(10.dp)
            )
            .clickable(
                enabled = enabled,
                role = Role.Button,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(Res.drawable.ui_right),
            contentDescription = if (forward) "下一项" else "上一项",
            modifier = Modifier
                .size(14.dp)
                .graphicsLayer { rotationZ = if (forward) 0f else 180f },
            tint = Color(0xFF293632).copy(alpha = 0.78f)
        )
    }
}

/**
 * 页码指示点横向排列，当前页点更大并采用主题色。
 */
@Composable
private fun PagerDotsInGap(
    total: Int,
    current: Int,
    modifier: Modifier = Modifier,
    dotSize: Dp = 4.dp,
    activeDotSize: Dp = 6.dp,
    dotGap: Dp = 6.dp
) {
    // With one or no page there is nothing to switch between, so no dots are drawn.
    if (total <= 1) return
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(dotGap / 2),
        verticalAlignment = Alignment.CenterVertically
    ) {
        repeat(total) { index ->
            val isCurrent = index == current
            // The current dot grows from 4 dp to 6 dp; CenterVertically keeps the smaller dots
            // lined up with it.
            val sz = if (isCurrent) activeDotSize else dotSize
            Box(
                modifier = Modifier
                    .size(sz)
                    .clip(CircleShape)
                    .background(
                        if (isCurrent) MaterialTheme.colorScheme.primary
                        else MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.85f)
                    )
            )
        }
    }
}
