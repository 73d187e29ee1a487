/*
 * Renders the good-day reward screen from a GoodDayUiState snapshot and passes user events and
 * screen lifecycle to GoodDayActions. GoodDayScreen takes its colours from the selected activity's
 * palette. With no selection it shows a loading, error or empty message. Otherwise it stacks an
 * activity selector (only when there are several activities), the title, the reward effect host
 * and text that depends on the phase. A completion bar fades in over the bottom of the scrolling
 * content for the Unavailable, Result and Claimed phases. ActivitySelector keeps its row scrolled
 * to the selected card, and ActivityCard and GoodDayButton are the building blocks it and the
 * screen share.
 */
package com.dorbevan.tastytown.ui.goodday

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.goodday.actions.GoodDayActions
import com.dorbevan.tastytown.ui.goodday.sections.GoodDayImage
import com.dorbevan.tastytown.ui.goodday.sections.RewardEffectHost
import com.dorbevan.tastytown.ui.goodday.sections.activityColor
import com.dorbevan.tastytown.ui.goodday.sections.goodDayColor
import com.dorbevan.tastytown.ui.goodday.sections.GoodDayInk
import com.dorbevan.tastytown.ui.goodday.sections.GoodDayPaper
import com.dorbevan.tastytown.ui.goodday.sections.GoodDayPurple
import com.dorbevan.tastytown.ui.goodday.state.GoodDayActivityUiState
import com.dorbevan.tastytown.ui.goodday.state.GoodDayPhase
import com.dorbevan.tastytown.ui.goodday.state.GoodDayUiState
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar

@Composable
fun GoodDayScreen(
    state: GoodDayUiState,
    actions: GoodDayActions,
) {
    // LaunchedEffect(Unit) runs once when the screen enters composition and not on recomposition,
    // so onEnter fires once per visit; the onDispose block below pairs it with onLeave when the
    // screen leaves composition.
    LaunchedEffect(Unit) { actions.onEnter() }
    DisposableEffect(Unit) { onDispose { actions.onLeave() } }
    // System back goes through the same onNavigateUp action as the top bar's back arrow, and the
    // handler lambda returns true after calling it.
    BackHandlerCompat { actions.onNavigateUp(); true }

    val selected = state.selected
    val selectedPresentation = selected?.activity?.presentation
    // Each goodDayColor call gets the palette string of the selected activity plus a default
    // colour as its second argument. backgroundEndColor is reused later as the completion bar's
    // fill, so the bar matches the bottom of the gradient.
    val contentColor = goodDayColor(selectedPresentation?.palette?.contentColor ?: "", GoodDayInk)
    val backgroundColor = goodDayColor(selectedPresentation?.palette?.backgroundColor ?: "", GoodDayPaper)
    val backgroundEndColor = goodDayColor(
        selectedPresentation?.palette?.backgroundEndColor ?: "",
        Color(0xFFFFF3D9),
    )

    // The whole screen, including the area behind the top bar, is painted with a vertical gradient
    // from backgroundColor at the top to backgroundEndColor at the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        backgroundColor,
                        backgroundEndColor,
                    ),
                ),
            ),
    ) {
        // The title falls back to fixed text when nothing is selected. The bar is given
        // backgroundColor, so it matches the top of the gradient, and its divider is turned off so
        // there is no visible seam.
        CommonTopBar(
            title = selected?.activity?.activityName ?: "小镇好日子",
            onBackClick = actions::onNavigateUp,
            showBottomDivider = false,
            backgroundColor = backgroundColor,
            contentColor = contentColor,
        )
        // weight(1f) gives this box all the height left under the top bar. Its maxHeight is
        // therefore the visible viewport, which sizes the reward host, and the box also lets the
        // completion bar be aligned over the content.
        BoxWithConstraints(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentAlignment = Alignment.TopCenter,
        ) {
            // Captured here from the box's bounded constraints. The column below scrolls
            // vertically, so its own height is unbounded and cannot be used to size the host.
            val viewportHeight = maxHeight
            // The column is capped at 560dp wide and centred on wide screens. The 88dp bottom
            // padding lets the last content scroll clear of the completion bar, which overlays
            // this column.
            Column(
                modifier = Modifier
                    .widthIn(max = 560.dp)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .navigationBarsPadding()
                    .padding(bottom = 88.dp)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // With no selection, loading is checked before error. While a retry is in flight
                // the loading text shows even if an old error is still set, and the retry button
                // stays visible but disabled.
                if (selected == null) {
                    Spacer(Modifier.height(36.dp))
                    Text(
                        text = when {
                            state.loading -> "正在加载活动…"
                            state.error != null -> state.error
                            else -> "当前暂无好日子活动"
                        },
                        color = contentColor,
                    )
                    if (state.error != null) {
                        TextButton(onClick = { actions.retry() }, enabled = !state.loading) {
                            Text("重试")
                        }
                    }
                } else {
                    // A single activity needs no switcher, so the selector appears only when there
                    // are at least two.
                    if (state.activities.size > 1) {
                        ActivitySelector(
                            activities = state.activities,
                            selectedActivityCode = state.selectedActivityCode,
                            onSelect = actions::selectActivity,
                        )
                    }
                    Text(
                        selected.activity.activityName,
                        style = MaterialTheme.typography.titleLarge,
                        color = contentColor,
                        fontWeight = FontWeight.Bold,
                    )
                    // Keying on activity code and requestSequence throws away RewardEffectHost and
                    // its remembered animation state whenever either value changes. Switching
                    // activity or starting a new request therefore restarts the effect from
                    // scratch instead of continuing the previous one.
                    key(selected.activity.activityCode, selected.requestSequence) {
                        // The host takes 46% of the viewport height, clamped to between 160dp and
                        // 300dp. For example, 500dp gives 230dp, 800dp gives 368dp (clamped to
                        // 300dp), and 300dp gives 138dp (raised to 160dp).
                        RewardEffectHost(
                            item = selected,
                            onClaim = actions::claim,
                            onRevealFinished = actions::revealFinished,
                            onClickFeedbackStarted = actions::clickFeedbackStarted,
                            onAmountSettled = actions::amountSettled,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height((viewportHeight * 0.46f).coerceIn(160.dp, 300.dp)),
                        )
                    }
                    // The 100dp minimum keeps the area under the host from shrinking to nothing in
                    // phases that show little or no text.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 100.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Idle shows the guide text. AwaitingResult and an unsettled reveal show
                        // only a spacer. Result phases show the amount, Unavailable shows the
                        // status text, and Error shows a message with a retry button.
                        when (selected.phase) {
                            GoodDayPhase.Idle -> {
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(top = 32.dp),
                                    verticalArrangement = Arrangement.spacedBy(18.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                ) {
                                    Text(
                                        selected.activity.presentation.copy.guideText,
                                        color = contentColor,
                                        fontSize = 34.sp,
                                        fontWeight = FontWeight.Bold,
                                        textAlign = TextAlign.Center,
                                        lineHeight = 44.sp,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                        style = MaterialTheme.typography.headlineLarge,
                                    )
                                    Text(
                                        selected.activity.presentation.copy.guideSubtitleText,
                                        color = contentColor.copy(alpha = 0.78f),
                                        fontSize = 17.sp,
                                        textAlign = TextAlign.Center,
                                        lineHeight = 25.sp,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                        style = MaterialTheme.typography.bodyLarge,
                                    )
                                }
                            }
                            // A fixed spacer holds some height under the host while the result is
                            // pending, before any amount text exists.
                            GoodDayPhase.AwaitingResult -> {
                                Spacer(Modifier.height(48.dp))
                            }
                            GoodDayPhase.Revealing,
                            GoodDayPhase.Result,
                            GoodDayPhase.Claimed,
                            -> {
                                val amount = selected.amount
                                // The amount text needs a non-null amount. During Revealing it
                                // also waits for amountSettled, which is reported through the
                                // host's onAmountSettled callback. For example, Revealing with
                                // amountSettled false shows the 48dp spacer, while Result or
                                // Claimed with an amount shows the text at once.
                                if (amount != null && (
                                        selected.phase != GoodDayPhase.Revealing ||
                                            selected.amountSettled
                                        )
                                ) {
                                    // The negative offset draws the text 32dp higher, closer to
                                    // the host, without changing the space the column takes in
                                    // layout.
                                    Column(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .offset(y = (-32).dp),
                                        verticalArrangement = Arrangement.spacedBy(10.dp),
                                        horizontalAlignment = Alignment.CenterHorizontally,
                                    ) {
                                        // The title is built from the activity's copy using the
                                        // amount, and it is cut to one line with an ellipsis.
                                        Text(
                                            selected.activity.presentation.copy.formattedResultTitle(amount),
                                            color = contentColor,
                                            fontSize = 24.sp,
                                            fontWeight = FontWeight.Medium,
                                            textAlign = TextAlign.Center,
                                            lineHeight = 32.sp,
                                            maxLines = 1,
                                            overflow = TextOverflow.Ellipsis,
                                            style = MaterialTheme.typography.titleLarge,
                                        )
                                        Text(
                                            selected.activity.presentation.copy.resultSubtitleText,
                                            color = contentColor.copy(alpha = 0.75f),
                                            fontSize = 15.sp,
                                            fontWeight = FontWeight.Normal,
                                            textAlign = TextAlign.Center,
                                            lineHeight = 22.sp,
                                            maxLines = 3,
                                            overflow = TextOverflow.Ellipsis,
                                            style = MaterialTheme.typography.bodyMedium,
                                        )
                                    }
                                } else {
                                    Spacer(Modifier.height(48.dp))
                                }
                            }
                            // Unavailable shows the activity's status text here, while the
                            // completion bar below switches to its back-navigation label and
                            // action.
                            GoodDayPhase.Unavailable -> {
                                Text(
                                    selected.activity.statusText,
                                    color = contentColor,
                                    textAlign = TextAlign.Center,
                                )
                            }
                            // Falls back to fixed text when selected.error is null. The error text
                            // uses its own fixed colour instead of contentColor.
                            GoodDayPhase.Error -> {
                                Text(
                                    selected.error ?: "开启失败，请重试",
                                    color = Color(0xFFAF5448),
                                    textAlign = TextAlign.Center,
                                )
                                // The label depends on needsReconcile, but both labels call the
                                // same retry action. The button is disabled while state.loading is
                                // true, so retry cannot be triggered again until loading ends.
                                GoodDayButton(
                                    text = if (selected.needsReconcile) "核对结果" else "重试",
                                    enabled = !state.loading,
                                    onClick = actions::retry,
                                    color = activityColor(selected.activity),
                                )
                            }
                        }
                    }
                }
            }
            // Placed after the scrolling column in the same box, so the bar draws on top of the
            // content and is pinned to the bottom of the viewport.
            if (selected != null) {
                val unavailable = selected.phase == GoodDayPhase.Unavailable
                // The bar shows only in Unavailable, Result and Claimed. In Unavailable it reads
                // "返回" and goes back. Otherwise it reads "完成" and closes the screen once a result shows.
                GoodDayCompletionBar(
                    visible = unavailable ||
                        selected.phase == GoodDayPhase.Result ||
                        selected.phase == GoodDayPhase.Claimed,
                    text = if (unavailable) "返回" else "完成",
                    color = activityColor(selected.activity),
                    background = backgroundEndColor,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth(),
                    onComplete = if (unavailable) actions::onNavigateUp else actions::complete,
                )
            }
        }
    }
}

/**
 * A full-width strip with one button that fades in over 220ms and out over 80ms.
 * AnimatedVisibility removes its content from composition once the exit animation ends, so the
 * button cannot be tapped while the bar is hidden.
 */
@Composable
private fun GoodDayCompletionBar(
    visible: Boolean,
    text: String,
    color: Color,
    background: Color,
    modifier: Modifier,
    onComplete: () -> Unit,
) {
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(tween(220)),
        exit = fadeOut(tween(80)),
    ) {
        // The solid fill hides content scrolling underneath, and navigationBarsPadding keeps the
        // button above the system navigation bar.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(background)
                .navigationBarsPadding()
                .padding(horizontal = 24.dp, vertical = 16.dp),
            contentAlignment = Alignment.Center,
        ) {
            // This button is always enabled. The modifier passed in replaces GoodDayButton's
            // default one, so the 180dp minimum width does not apply here; the 560dp cap matches
            // the content column.
            GoodDayButton(
                text = text,
                enabled = true,
                onClick = onComplete,
                color = color,
                modifier = Modifier
                    .widthIn(max = 560.dp)
                    .fillMaxWidth()
                    .height(56.dp),
            )
        }
    }
}

/**
 * A horizontal row of activity cards that scrolls to bring the selected card into view whenever
 * the selection or the list changes, or when the selected card is tapped again.
 */
@Composable
private fun ActivitySelector(
    activities: List<GoodDayActivityUiState>,
    selectedActivityCode: String,
    onSelect: (String) -> Unit,
) {
    val listState = rememberLazyListState()
    // A new list is built on every recomposition, but LaunchedEffect compares its keys by
    // equality, so an equal list of codes does not restart the effect.
    val activityCodes = activities.map { it.activity.activityCode }
    // Bumped on card clicks so the scroll effect re-runs even if the selection is unchanged.
    val selectionAnimationKey = remember { mutableIntStateOf(0) }
    // Restarts when the selected code changes, when the list of codes changes, or when
    // selectionAnimationKey is bumped; any scroll still running is cancelled when it restarts.
    LaunchedEffect(selectedActivityCode, activityCodes, selectionAnimationKey.intValue) {
        // indexOf returns -1 when the selected code is not in the list, and in that case no scroll
        // happens.
        val index = activityCodes.indexOf(selectedActivityCode)
        if (index >= 0) listState.animateScrollToItem(index)
    }
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        state = listState,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Keying items by activityCode keeps each card's state with its activity when the list is
        // reordered. Lazy lists require keys to be unique, so two activities with the same code
        // would fail here.
        items(activities, key = { it.activity.activityCode }) { item ->
            ActivityCard(
                item = item,
                selected = item.activity.activityCode == selectedActivityCode,
                onClick = {
                    if (item.activity.activityCode == selectedActivityCode) {
                        // Tapping a different card already changes selectedActivityCode, which
                        // restarts the effect. For example, if card 3 is selected but scrolled out
                        // of view, tapping it raises the key from 0 to 1 and the row scrolls back
                        // to it.
                        selectionAnimationKey.intValue += 1
                    }
                    onSelect(item.activity.activityCode)
                },
            )
        }
    }
}

/**
 * A fixed-width, 174dp clickable card that shows the activity's icon, name and card status, drawn
 * in the activity's colours.
 */
@Composable
internal fun ActivityCard(
    item: GoodDayActivityUiState,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val color = activityColor(item.activity)
    val contentColor = goodDayColor(item.activity.presentation.palette.contentColor, GoodDayInk)
    // Selection is shown only through the border: 2dp in the full activity colour when selected,
    // and 1dp at 20% alpha otherwise.
    Surface(
        onClick = onClick,
        modifier = Modifier.width(174.dp),
        shape = RoundedCornerShape(16.dp),
        color = Color.White.copy(alpha = 0.65f),
        border = BorderStroke(
            width = if (selected) 2.dp else 1.dp,
            color = if (selected) color else color.copy(alpha = 0.20f),
        ),
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is decorative, so contentDescription is null and screen readers rely on the
            // name and status text next to it.
            GoodDayImage(
                url = item.activity.presentation.assets.cardIconUrl,
                contentDescription = null,
                modifier = Modifier.size(32.dp),
            )
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    item.activity.activityName,
                    color = contentColor,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.labelLarge,
                )
                Text(
                    item.activity.cardStatusText,
                    color = contentColor.copy(alpha = 0.65f),
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

/**
 * A rounded, filled button with white text. Any modifier passed in replaces the default one, so
 * callers that supply their own modifier lose the 180dp minimum width.
 */
@Composable
private fun GoodDayButton(
    text: String,
    enabled: Boolean,
    onClick: () -> Unit,
    color: Color = GoodDayPurple,
    modifier: Modifier = Modifier.widthIn(min = 180.dp),
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = color,
            contentColor = Color.White,
        ),
        border = BorderStroke(1.dp, color.copy(alpha = 0.15f)),
    ) {
        // The inner padding adds to the button's own content padding, so it widens and heightens
        // the button beyond the defaults.
        Text(text, modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp))
    }
}
