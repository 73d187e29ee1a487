/*
 * Renders the cooking contest page in Jetpack Compose from a CookingContestUiState and passes user
 * input to a CookingContestActions object. The public entry point keeps a clock that ticks once
 * per second and derives a ContestResolvedMeta (hero state, badge, countdown and publish time)
 * from the issue fields. It then hands everything to contestContent, which paints the page
 * background, the top bar and a LazyColumn filled by buildContestList. That list stacks the hero
 * card, the prize card, the last champion card and the record detail card, each a bordered Surface
 * whose body is drawn by a separate content function. Time strings are parsed as Asia/Shanghai
 * local time and shown as hh:mm:ss countdowns, and the sign-up and rules dialogs are composed
 * after the page content.
 */
package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.battle.actions.CookingContestActions
import com.dorbevan.tastytown.ui.battle.dialogs.CookingContestRulesDialog
import com.dorbevan.tastytown.ui.battle.dialogs.CookingContestSignupConfirmDialog
import com.dorbevan.tastytown.ui.battle.state.CookingContestUiState
import kotlin.time.Clock
import kotlinx.coroutines.delay
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_right
import com.dorbevan.tastytown.resources.ui_li_bao
import com.dorbevan.tastytown.ui.battle.shared.CookingContestTrophyIcon
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.text.style.TextOverflow
import com.dorbevan.tastytown.resources.ui_marker_star12
import com.dorbevan.tastytown.ui.battle.contract.CookingContestLastChampionUi
import com.dorbevan.tastytown.ui.home.shared.TownAvatar
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.battle.contract.CookingContestBattleLogUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestPerformanceUi
import kotlin.time.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import androidx.compose.foundation.layout.FlowRowScope
import com.dorbevan.tastytown.ui.battle.contract.CookingContestClaimRewardUi
import com.dorbevan.tastytown.ui.battle.shared.CookingContestRoundRewardSummary
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton
import com.dorbevan.tastytown.ui.battle.contract.CookingContestPrizeRowUi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.ui.text.style.TextAlign
import com.dorbevan.tastytown.resources.ui_help
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import com.dorbevan.tastytown.ui.home.shared.TextLinkAction
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState

/**
 * Public entry point for the screen. It calls actions.onEnter on the first composition, routes
 * back presses, keeps a one-second clock, and resolves display metadata from state. Only then does
 * it draw the page and the two dialogs. Because both state and the clock are read here, a new
 * state object or a clock tick recomposes this function.
 */
@Composable
fun CookingContestScreen(
    state: CookingContestUiState,
    actions: CookingContestActions,
) {
    // Keyed on Unit, so onEnter runs once each time the screen enters composition. It does not run
    // again when a new state object arrives.
    LaunchedEffect(Unit) {
        actions.onEnter()
    }
    // Pairs with onEnter above; onLeave runs when the screen leaves composition.
    DisposableEffect(Unit) {
        CookingContestDisposeEffect(actions)
    }
    // Enabled unconditionally, so every back press on this screen is forwarded to onNavigateUp.
    // The lambda's final expression, true, is its result value.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }

    // Ticks once per second so the countdowns below stay current.
    val nowState = remember { mutableStateOf(Clock.System.now()) }
    // The loop suspends for one second before each update, so the first refresh comes a second
    // after entry. It ends only when the effect is cancelled as the screen leaves composition.
    LaunchedEffect(Unit) {
        while (true) {
            delay(1000L)
            nowState.value = Clock.System.now()
        }
    }
    // Reading nowState.value during composition subscribes this function to it. Each tick
    // therefore recomposes the screen and feeds a new `now` into the remember key below.
    val now = nowState.value
    // Keyed on both state and now, so the block reruns every second as well as whenever a new
    // state arrives. Between those events the cached ContestResolvedMeta is reused.
    val resolved = remember(state, now) {
        val issue = state.issue
        val issueNow = now
        val mapped =
            when {
                // Status mapping: "SIGNED" gives Signed. "NOT_SIGNED" gives Unsigned while sign-up
                // time remains and ClosedUnsigned after that. Any other status, including a blank
                // one, also gives ClosedUnsigned.
                issue.signupStatus == "SIGNED" -> ContestHeroState.Signed
                // A blank or unparsable signupEndTime yields null, and `?: 1L` treats that as time
                // remaining, so sign-up stays open. Only a parsed end time at or before now closes
                // it, because the helper clamps past times to 0. For example, an end time equal to
                // now gives 0, which is not > 0, so the state is ClosedUnsigned.
                issue.signupStatus == "NOT_SIGNED" ->
                    if ((countdownRemainSeconds(issueNow, issue.signupEndTime) ?: 1L) > 0L) ContestHeroState.Unsigned else ContestHeroState.ClosedUnsigned
                else -> ContestHeroState.ClosedUnsigned
            }
        // The header countdown uses countdownTargetTime, which is separate from the sign-up end
        // time. A blank or unparsable target gives null, and that hides the countdown text.
        val countdownRemain = countdownRemainSeconds(issueNow, issue.countdownTargetTime)
        // The header countdown appears only when the target parses, the prefix is non-blank, and
        // the card is not in the Signed state with the prefix "距截止". For example, Unsigned with
        // prefix "距截止" and 3725 seconds left gives "距截止 01:02:05"; once Signed, the same prefix
        // gives null. publishTimeText is kept only for Signed with non-blank text.
        ContestResolvedMeta(
            heroState = mapped,
            badgeText = issue.statusText,
            headerCountdownText = if (countdownRemain != null && issue.countdownPrefix.isNotBlank() && !(mapped == ContestHeroState.Signed && issue.countdownPrefix == "距截止")) {
                "${issue.countdownPrefix} ${formatHms(countdownRemain)}"
            } else {
                // A null here makes HeroCardHeaderItems skip the countdown Text entirely.
                null
            },
            timeMainText = issue.timeText,
            publishTimeText = issue.resultPublishTimeText.takeIf { mapped == ContestHeroState.Signed && it.isNotBlank() },
            heroHintText = issue.hintText,
        )
    }

    val performance = state.myPerformance
    // Same five-entry cap as the internal overload. The full battleLogs.size is passed separately
    // further down, so the expand button can still appear while the list is collapsed.
    val logsToShow = if (state.recordsExpanded) performance.battleLogs else performance.battleLogs.take(5)
    // Starts at 1×1 until the first measurement. onSizeChanged in contestContent then overwrites
    // it with the real size, which both background brushes are built from.
    val contentSize = remember { mutableStateOf(IntSize(1, 1)) }

    // The page is composed first and the two dialogs follow in the same scope, so the dialogs come
    // after the page content.
    contestContent(contentSize, actions, state, resolved, performance, logsToShow)

    // Composed on every pass, with the dismiss callback bound to actions. Its state object comes
    // straight from the UI state.
    CookingContestRulesDialog(
        state = state.rulesDialog,
        onDismiss = actions::dismissRulesDialog,
    )
    // signupAllowed is read from the dialog's own copy of the issue, not from resolved.heroState.
    // The deadline text uses `now` directly, so it refreshes each tick. A blank or unparsable end
    // time falls back to 0 and shows "00:00:00".
    CookingContestSignupConfirmDialog(
        state = state.signupDialog,
        signupAllowed = state.signupDialog.issue.signupEnabled,
        deadlineCountdownText = formatHms(countdownRemainSeconds(now, state.signupDialog.issue.signupEndTime) ?: 0L),
        submitting = state.submitting,
        onDismiss = actions::dismissSignupConfirmDialog,
        onSupplement = actions::supplementEnergy,
        onGoCook = actions::goCook,
        onOpenSignatureDish = actions::openSignatureDish,
        onRetry = actions::retrySignupDialog,
        onConfirm = actions::confirmSignup,
    )
}

// Champion banner row: trophy icon, title, season label, and the history button
// with a breathing gift marker when a reward is unclaimed.
@Composable
private fun ChampionHeader(
    iconUrl: String,
    titleSeasonText: String,
    historyHasUnclaimedReward: Boolean,
    onOpenHistory: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the trophy-and-title block all the width the history button does not
        // use, which keeps the button at the right edge.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            CookingContestTrophyIcon(iconUrl)
            Column(
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    "上届冠军",
                    color = CookingContestPalette.TextStrong,
                    fontWeight = FontWeight.ExtraBold,
                    style = MaterialTheme.typography.titleMedium,
                )
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .background(Color(0x22F6C977))
                        .border(
                            1.dp,
                            Color(0x4DB77E2D),
                            RoundedCornerShape(999.dp),
                        )
                        .padding(horizontal = 8.dp, vertical = 2.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(
                        titleSeasonText,
                        color = Color(0xFF7D4B15),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
        // This Box stacks the gift marker on top of the history pill. The marker is aligned to the
        // pill's top-end corner.
        Box(
            modifier = Modifier.padding(top = 2.dp, end = 2.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // clip is applied before clickable, so the press ripple stays inside the pill shape.
            // heightIn keeps the pill at least 36dp tall even with the small label.
            Row(
                modifier = Modifier
                    .heightIn(min = 36.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .clickable(onClick = onOpenHistory)
                    .background(Color(0x14FFFFFF))
                    .border(
                        width = 1.dp,
                        color = CookingContestPalette.CardStroke,
                        shape = RoundedCornerShape(999.dp),
                    )
                    .padding(horizontal = 10.dp, vertical = 7.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(
                    "往届赛况",
                    color = CookingContestPalette.TextMid,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelMedium,
                )
                Image(
                    painter = painterResource(Res.drawable.ui_right),
                    contentDescription = null,
                    modifier = Modifier.size(10.dp),
                    contentScale = ContentScale.Fit,
                )
            }
            // The infinite transition exists only while the unclaimed flag is true. When the flag
            // turns false, it leaves composition and the animation stops.
            if (historyHasUnclaimedReward) {
                val transition = rememberInfiniteTransition(label = "contest-history-gift-breath")
                // breath moves from 0 to 1 over 800 ms with FastOutSlowInEasing, then back again
                // because of RepeatMode.Reverse. One full cycle takes 1600 ms.
                val breath by transition.animateFloat(
                    initialValue = 0f,
                    targetValue = 1f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(durationMillis = 800, easing = FastOutSlowInEasing),
                        repeatMode = RepeatMode.Reverse,
                    ),
                    label = "contest-history-gift-breath-progress",
                )
                // `breath` is a delegated property read inside the graphicsLayer block. That
                // defers the read to the layer phase, so each animation frame updates scale and
                // alpha without recomposing ChampionHeader.
                Image(
                    painter = painterResource(Res.drawable.ui_li_bao),
                    contentDescription = "有未领取礼包",
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = (-1).dp, y = 0.dp)
                        .size(13.dp)
                        .graphicsLayer { championHeaderBreathLayer(breath, this) },
                )
            }
        }
    }
}

// Draws one champion row, with its zone badge, avatar, name and star marker.
@Composable
private fun ChampionRowItem(row: CookingContestLastChampionUi, onChampionClick: (Long, String) -> Unit) {
    val rowShape = RoundedCornerShape(12.dp)
    val zoneShape = RoundedCornerShape(8.dp)

    // Zone colours are picked by areaCode: "ADVANCED" and "ROOKIE" have their own palettes, and
    // every other code falls back to a third palette.
    val zoneAccent = when (row.areaCode) {
        "ADVANCED" -> ChampionZoneAccent(
            zoneBg = Color(0x24FFD18C),
            zoneBorder = Color(0x5FCA8230),
            zoneText = Color(0xFF8A4E17),
        )
        "ROOKIE" -> ChampionZoneAccent(
            zoneBg = Color(0x26FFCB88),
            zoneBorder = Color(0x5FC47A1F),
            zoneText = Color(0xFF7E4A13),
        )
        else -> ChampionZoneAccent(
            zoneBg = Color(0x20FFE3AF),
            zoneBorder = Color(0x5FCC9542),
            zoneText = Color(0xFF84551A),
        )
    }

    // A row only counts as having a champion when it also has a valid restaurant id and name.
    val clickable = row.hasChampion && row.restId > 0L && row.restName.isNotBlank()
    // Remembered so the same interaction source survives recomposition. With indication = null,
    // the row shows no press highlight when tapped.
    val interactionSource = remember { MutableInteractionSource() }
    // Rows that are not clickable get the empty Modifier, so `.then(rowClickModifier)` below adds
    // nothing to them.
    val rowClickModifier =
        if (clickable) {
            Modifier.clickable(
                interactionSource = interactionSource,
                indication = null,
            ) {
                onChampionClick(row.restId, row.restName)
            }
        } else {
            Modifier
        }

    // The click modifier is applied before padding, so the touch area covers the whole row,
    // padding included. Clickable rows hold a 44dp avatar while empty rows hold only text, which
    // is why vertical padding is 1dp in one case and 8dp in the other.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(rowShape)
            .background(if (clickable) Color(0x14FFFFFF) else Color(0x0EFFFFFF), rowShape)
            .border(1.dp, CookingContestPalette.CardStroke, rowShape)
            .then(rowClickModifier)
            .padding(
                horizontal = 10.dp,
                vertical = if (clickable) 1.dp else 8.dp,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The zone badge has a fixed 64dp width and a single line of text, so badges line up
        // across rows whatever the area name length.
        Box(
            modifier = Modifier
                .width(64.dp)
                .clip(zoneShape)
                .background(zoneAccent.zoneBg, zoneShape)
                .border(1.dp, zoneAccent.zoneBorder, zoneShape)
                .padding(vertical = 4.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = row.areaName,
                style = MaterialTheme.typography.labelSmall,
                color = zoneAccent.zoneText,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )
        }

        Spacer(modifier = Modifier.width(8.dp))
        // Rows that meet the clickable condition show avatar, name and star marker. All other rows
        // show row.emptyText in the remaining width.
        if (clickable) {
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Box(
                    modifier = Modifier.size(44.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    TownAvatar(
                        avatarUrl = row.avatarUrl,
                        avatarFrameUrl = row.avatarFrameUrl,
                        size = 44.dp,
                    )
                }

                // weight(1f) gives the name the space left between avatar and star. maxLines = 1
                // with Ellipsis trims long names rather than wrapping them.
                Text(
                    text = row.restName,
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 5.dp),
                    style = MaterialTheme.typography.bodyMedium,
                    color = CookingContestPalette.ChampionName,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }

            Spacer(modifier = Modifier.width(8.dp))
            // The star is drawn after an 8dp spacer and is only present on clickable rows. Its
            // size and alpha are reduced by championIconGraphicsLayer.
            Image(
                painter = painterResource(Res.drawable.ui_marker_star12),
                contentDescription = null,
                modifier = Modifier
                    .size(13.dp)
                    .graphicsLayer {
                        championIconGraphicsLayer(this)
                    },
                contentScale = ContentScale.Fit,
            )
        } else {
            Text(
                text = row.emptyText,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium,
                color = CookingContestPalette.TextWeak,
                fontWeight = FontWeight.Normal,
            )
        }
    }
}

/**
 * Alternative entry that takes an already resolved ContestResolvedMeta and a caller modifier. It
 * does not call onEnter, does not register back handling, and does not compose the dialogs. Its
 * LazyColumn always includes the prize item, without keys, content padding or spacing.
 */
@Composable
internal fun CookingContestScreen(
    state: CookingContestUiState,
    resolved: ContestResolvedMeta,
    actions: CookingContestActions,
    modifier: Modifier = Modifier,
) {
    // This loop assigns before delaying, so the first update happens immediately and then once per
    // second. The effect is cancelled when this composable leaves composition.
    var now by remember { mutableStateOf(Clock.System.now()) }
    LaunchedEffect(Unit) {
        while (true) {
            now = Clock.System.now()
            delay(1000)
        }
    }
    // Starts at IntSize.Zero and is replaced by onSizeChanged on the outer Box once it is
    // measured.
    var contentSize by remember { mutableStateOf(IntSize.Zero) }
    val performance = state.myPerformance
    // When collapsed, only the first five logs are passed down. For example, ten logs show five
    // rows until the list is expanded.
    val logsToShow = performance.battleLogs.let { logs ->
        if (state.recordsExpanded) logs else logs.take(5)
    }
    // Keyed on `actions`, so onLeave runs when the screen leaves composition and also
    // on the old instance whenever a new `actions` object is supplied.
    DisposableEffect(actions) {
        CookingContestDisposeEffect(actions)
    }

    // The caller's modifier is applied first and fillMaxSize after it, so the caller's size
    // constraints take effect before fillMaxSize.
    Box(modifier = modifier.fillMaxSize().onSizeChanged { contentSize = it }) {
        // Items here carry no keys, unlike buildContestList, so their identity within the
        // LazyColumn comes from position alone.
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item {
                HeroCard(state, resolved, CookingContestOpenSignupConfirm(actions), CookingContestOpenRules(actions))
            }
            item {
                CurrentPrizesCard(state.prizes, state.prizeHintText, CookingContestOpenPrize(actions))
            }
            item {
                LastChampionCard(
                    state.lastChampions.iconUrl,
                    state.lastChampions.issueName,
                    state.lastChampions.champions,
                    state.historyHasUnclaimedReward,
                    CookingContestOpenChampionProfile(actions),
                    CookingContestOpenHistory(actions),
                )
            }
            item {
                MyRecordDetailCard(
                    performance,
                    logsToShow,
                    performance.battleLogs.size,
                    state.recordsExpanded,
                    CookingContestToggleRecordExpand(actions),
                    CookingContestOpenBattleRecordDetail(actions),
                    CookingContestOpenRewardDialog(actions),
                    CookingContestClaimRoundReward(actions),
                )
            }
        }
    }
}

/**
 * Wraps the record detail in a bordered 18dp Surface. totalCount is the full log count, while logs
 * may hold only the first five, so the expand button inside decides from totalCount.
 */
@Composable
private fun MyRecordDetailCard(
    performance: CookingContestPerformanceUi,
    logs: List<CookingContestBattleLogUi>,
    totalCount: Int,
    expanded: Boolean,
    onExpandToggle: () -> Unit,
    onBattleLogClick: (Long) -> Unit,
    onClaimReward: (Long) -> Unit,
    onClaimRoundReward: (Long) -> Unit,
) {
    val shape = RoundedCornerShape(18.dp)
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, Color(1305975350), shape),
        shape = shape,
        color = CookingContestPalette.CardBg,
    ) {
        myRecordDetailCardContent(performance, onClaimReward, onClaimRoundReward, logs, totalCount, expanded, onExpandToggle, onBattleLogClick)
    }
}

/**
 * Reads the claim button text and enabled flag from performance.reward, builds the fixed reward
 * colours, and draws them inside a bordered Surface via RewardBarContent.
 */
@Composable
private fun RewardBar(
    performance: CookingContestPerformanceUi,
    onClaimReward: (Long) -> Unit,
    onClaimRoundReward: (Long) -> Unit,
) {
    val shape = RoundedCornerShape(12.dp)
    val reward = performance.reward
    val buttonText = reward.claimButtonText
    val enabled = reward.claimEnabled
    // Five fixed colours passed positionally. Each one's role follows RewardAccent's parameter
    // order, and they are read back as background, border, text, buttonBackground and hint.
    val accent = RewardAccent(
        Color(586331460),
        Color(1725469732),
        Color(4286600203L),
        Color(3011274562L),
        Color(821212484),
    )
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, accent.border, shape),
        shape = shape,
        color = accent.background,
    ) {
        RewardBarContent(performance, onClaimRoundReward, reward, accent, enabled, buttonText, onClaimReward)
    }
}

/**
 * Negative input is clamped to 0. Hours are not wrapped at 24 and may grow past two digits. For
 * example, 3725 gives "01:02:05", 90061 gives "25:01:01", and 360000 gives "100:00:00".
 */
private fun formatHms(totalSeconds: Long): String {
    val sec = totalSeconds.coerceAtLeast(0)
    val hh = (sec / 3600).toString().padStart(2, '0')
    val mm = ((sec % 3600) / 60).toString().padStart(2, '0')
    val ss = (sec % 60).toString().padStart(2, '0')
    return "$hh:$mm:$ss"
}

// Seconds from now until targetTime (read as Asia/Shanghai local time), never negative;
// null when targetTime is blank or cannot be parsed.
private fun countdownRemainSeconds(now: Instant, targetTime: String): Long? {
    // A blank target returns null before any parsing, which callers treat as "no countdown". The
    // sign-up check in the public entry treats it as still open.
    if (targetTime.isBlank()) return null
    // runCatching turns any parse or time-zone exception into null instead of throwing into
    // composition. A target 10 seconds ahead gives 10, and a target already past gives 0.
    return runCatching {
        // Replacing the space with 'T' turns "yyyy-MM-dd HH:mm:ss" text into the ISO form that
        // LocalDateTime.parse accepts. Text already in ISO form has no space and passes through
        // unchanged.
        val normalized = targetTime.replace(' ', 'T')
        val parsed = LocalDateTime.parse(normalized).toInstant(TimeZone.of("Asia/Shanghai"))
        (parsed.epochSeconds - now.epochSeconds).coerceAtLeast(0)
    }.getOrNull()
}

/**
 * Adds the cards as keyed LazyColumn items. Stable keys keep each card's remembered state attached
 * to that card when the optional prize item appears or disappears.
 */
private fun LazyListScope.buildContestList(
    state: CookingContestUiState,
    resolved: ContestResolvedMeta,
    actions: CookingContestActions,
    performance: CookingContestPerformanceUi,
    logsToShow: List<CookingContestBattleLogUi>,
) {
    item(key = "hero") {
        HeroCard(state, resolved, CookingContestOpenSignupConfirm(actions), CookingContestOpenRules(actions))
    }

    // The prize item is added when there is at least one prize row or a non-blank hint. With an
    // empty list and a blank hint, the "prizes" item is left out and the champion wall follows the
    // hero card directly.
    if (state.prizes.isNotEmpty() || state.prizeHintText.isNotBlank()) {
        item(key = "prizes") {
            CurrentPrizesCard(state.prizes, state.prizeHintText, CookingContestOpenPrize(actions))
        }
    }

    item(key = "champion_wall") {
        LastChampionCard(
            state.lastChampions.iconUrl,
            state.lastChampions.issueName,
            state.lastChampions.champions,
            state.historyHasUnclaimedReward,
            CookingContestOpenChampionProfile(actions),
            CookingContestOpenHistory(actions),
        )
    }

    item(key = "record_detail") {
        MyRecordDetailCard(
            performance,
            logsToShow,
            performance.battleLogs.size,
            state.recordsExpanded,
            CookingContestToggleRecordExpand(actions),
            CookingContestOpenBattleRecordDetail(actions),
            CookingContestOpenRewardDialog(actions),
            CookingContestClaimRoundReward(actions),
        )
    }
}

/**
 * Draws the page. The outer Box measures itself into contentSize, the background layer is sized
 * from that measurement, and the top bar and scrolling list sit in a Column on top.
 */
@Composable
private fun contestContent(
    contentSize: MutableState<IntSize>,
    actions: CookingContestActions,
    state: CookingContestUiState,
    resolved: ContestResolvedMeta,
    performance: CookingContestPerformanceUi,
    logsToShow: List<CookingContestBattleLogUi>,
) {
    // onSizeChanged writes the shared MutableState. Because contentSize.value is read during
    // composition below, a size change recomposes this function and rebuilds both brushes for the
    // new size.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .onSizeChanged { contentSize.value = it },
        contentAlignment = Alignment.TopStart,
    ) {
        // The two background modifiers stack: pageBrush is painted first and stageSpotlight over
        // it. Both are built from the measured size of the outer Box.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(CookingContestPalette.pageBrush(contentSize.value.toSize()))
                .background(CookingContestPalette.stageSpotlight(contentSize.value.toSize()))
        )
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            val topBarTitle = "厨艺大赛"
            // Keyed on actions, so the back callback object is rebuilt only when a different
            // actions instance arrives. It is not rebuilt on every clock tick.
            val backAction = remember(actions) { CookingContestNavigateUp(actions) }
            CommonTopBar(
                title = topBarTitle,
                onBackClick = backAction,
                backgroundColor = CookingContestPalette.TopBarBase,
                backgroundBrush = CookingContestPalette.topBarBrush()
            )
            // The content padding of 12dp horizontal and 10dp vertical and the 12dp spacing apply
            // between and around the items produced by buildContestList.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                buildContestList(
                    state = state,
                    resolved = resolved,
                    actions = actions,
                    performance = performance,
                    logsToShow = logsToShow
                )
            }
        }
    }
}

// Header items of the hero card: the issue title, the badge and the optional countdown.

@Composable
private fun FlowRowScope.HeroCardHeaderItems(
    state: CookingContestUiState,
    badgeBg: Color,
    resolved: ContestResolvedMeta,
    badgeTextColor: Color
) {
    // Each call emits a direct child of the FlowRow, so the title, badge and countdown wrap onto a
    // new line when they do not fit. align(CenterVertically) is FlowRowScope's per-item alignment
    // within a line.
    Text(
        text = state.issue.issueName,
        style = MaterialTheme.typography.titleMedium,
        color = CookingContestPalette.TextStrong,
        fontWeight = FontWeight.ExtraBold,
        modifier = Modifier.align(Alignment.CenterVertically)
    )
    Box(
        modifier = Modifier
            .align(Alignment.CenterVertically)
            .background(badgeBg, RoundedCornerShape(999.dp))
            .border(1.dp, CookingContestPalette.CardStroke, RoundedCornerShape(999.dp))
            .padding(horizontal = 10.dp, vertical = 6.dp)
    ) {
        Text(
            text = resolved.badgeText,
            style = MaterialTheme.typography.labelMedium,
            color = badgeTextColor,
            fontWeight = FontWeight.Bold
        )
    }
    // The countdown Text is emitted only when resolved holds a non-null header countdown.
    resolved.headerCountdownText?.let {
        Text(
            text = it,
            style = MaterialTheme.typography.labelMedium,
            color = CookingContestPalette.AccentStrong,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.align(Alignment.CenterVertically)
        )
    }
}

/**
 * Stacks four parts: the summary line, the round reward summary, the reward text with its claim
 * button, and the hint line. Round reward claims go to onClaimRoundReward, and the main reward
 * claim goes to onClaimReward.
 */
@Composable
private fun RewardBarContent(
    performance: CookingContestPerformanceUi,
    onClaimRoundReward: (Long) -> Unit,
    reward: CookingContestClaimRewardUi,
    accent: RewardAccent,
    enabled: Boolean,
    buttonText: String,
    onClaimReward: (Long) -> Unit,
) {
    Column(
        modifier = Modifier.padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = performance.summaryText,
                modifier = Modifier.weight(1f),
                color = CookingContestPalette.TextStrong,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium
            )

        }

        CookingContestRoundRewardSummary(
            reward = performance.roundReward,
            onClaim = onClaimRoundReward
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = reward.rewardText,
                modifier = Modifier.weight(1f),
                color = accent.text,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(modifier = Modifier.width(10.dp))
            // Remembered on onClaimReward and reward, so FlatPillButton receives the same lambda
            // across recompositions while both are unchanged. The lambda passes reward.rewardId to
            // the claim callback.
            val rewardAction = remember(onClaimReward, reward) {
                { onClaimReward(reward.rewardId) }
            }
            // When enabled, the button uses the palette Accent fill with dark text. When disabled,
            // it falls back to the accent's button background and text colour, with the accent
            // border in both cases.
            FlatPillButton(
                text = buttonText,
                onClick = rewardAction,
                height = 30.dp,
                enabled = enabled,
                bg = if (enabled) CookingContestPalette.Accent else accent.buttonBackground,
                border = accent.border,
                fg = if (enabled) Color(0xFF2D1A0D) else accent.text
            )
        }

        Text(
            text = reward.hintText,
            color = accent.hint,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/**
 * Maps resolved.heroState to badge colours and to the sign-up button's label, colours and enabled
 * flag. It then draws the card body through heroCardContent.
 */
@Composable
private fun HeroCard(
    state: CookingContestUiState,
    resolved: ContestResolvedMeta,
    onSignupClick: () -> Unit,
    onOpenRules: () -> Unit
) {
    val shape = RoundedCornerShape(20.dp)
    val badgeBg = when (resolved.heroState) {
        ContestHeroState.ClosedUnsigned -> CookingContestPalette.BadgeClosed
        ContestHeroState.Unsigned -> CookingContestPalette.BadgeNeutral
        ContestHeroState.Signed -> CookingContestPalette.BadgeSigned
    }
    val badgeTextColor = when (resolved.heroState) {
        ContestHeroState.ClosedUnsigned -> CookingContestPalette.TextWeak
        ContestHeroState.Unsigned -> CookingContestPalette.AccentStrong
        ContestHeroState.Signed -> CookingContestPalette.Success
    }
    // A blank signupButtonText falls back to a built-in default label.
    val ctaText = state.issue.signupButtonText.ifBlank { "\u62a5\u540d\u53c2\u8d5b" }
    // Only ClosedUnsigned disables the button. Unsigned and Signed both leave it enabled, and what
    // a click does is left to onSignupClick.
    val ctaEnabled = resolved.heroState != ContestHeroState.ClosedUnsigned
    // Closed or disabled sign-up buttons are drawn in grey
    val (ctaBg, ctaFg) = when (resolved.heroState) {
        ContestHeroState.ClosedUnsigned -> Color(0xFFE1E1E1) to Color(0xFF8A8A8A)
        ContestHeroState.Unsigned ->
            if (ctaEnabled) CookingContestPalette.Accent to Color(0xFF2D1A0D)
            else Color(0xFFE1E1E1) to Color(0xFF8A8A8A)
        // The Signed state keeps the button enabled but gives it a pale fill and brown text, which
        // separates it from the Unsigned accent fill.
        ContestHeroState.Signed -> Color(0xFFFFE2AD) to Color(0xFF5A3A14)
    }

    Surface(
        modifier = Modifier.fillMaxWidth().border(1.dp, CookingContestPalette.CardStroke, shape),
        shape = shape,
        color = CookingContestPalette.CardBg
    ) {
        heroCardContent(state, ctaEnabled, ctaText, onSignupClick, ctaBg, ctaFg, resolved, onOpenRules, badgeBg, badgeTextColor)
    }
}

/**
 * Puts the prize body in a bordered 18dp Surface. Clicks on rows or "查看" links report the row's
 * tierCode through onViewPrize.
 */
@Composable
private fun CurrentPrizesCard(
    prizeRows: List<CookingContestPrizeRowUi>,
    hintText: String,
    onViewPrize: (String) -> Unit
) {
    val shape = RoundedCornerShape(18.dp)
    Surface(
        modifier = Modifier.fillMaxWidth().border(1.dp, CookingContestPalette.CardStroke, shape),
        shape = shape,
        color = CookingContestPalette.CardBg
    ) {
        currentPrizesCardContent(prizeRows, hintText, onViewPrize)
    }
}

/**
 * Puts the champion wall in a bordered Surface and passes visibility state into the body. The
 * visibility state is remembered per item, so an item scrolled out of the LazyColumn and back
 * starts at false again and fades in again.
 */
@Composable
private fun LastChampionCard(
    iconUrl: String,
    titleSeasonText: String,
    rows: List<CookingContestLastChampionUi>,
    historyHasUnclaimedReward: Boolean,
    onChampionClick: (Long, String) -> Unit,
    onOpenHistory: () -> Unit
) {
    val shape = RoundedCornerShape(18.dp)
    // Starting at false means AnimatedVisibility first composes hidden. The switch to true after
    // composition is then what it animates.
    val cardVisible = remember { mutableStateOf(false) }
    // Show the card once it has entered the composition
    LaunchedEffect(Unit) { cardVisible.value = true }
    Surface(
        modifier = Modifier.fillMaxWidth().border(1.dp, CookingContestPalette.CardStroke, shape),
        shape = shape,
        color = CookingContestPalette.CardBg
    ) {
        lastChampionCardContent(cardVisible, iconUrl, titleSeasonText, historyHasUnclaimedReward, onOpenHistory, rows, onChampionClick)
    }
}

// Content of the hero card: the tag row with the rules button, the time lines,
// the area line, the sign-up button and the hint text.
@Composable
private fun heroCardContent(
    state: CookingContestUiState,
    ctaEnabled: Boolean,
    ctaText: String,
    onSignupClick: () -> Unit,
    ctaBg: Color,
    ctaFg: Color,
    resolved: ContestResolvedMeta,
    onOpenRules: () -> Unit,
    badgeBg: Color,
    badgeTextColor: Color,
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) gives the header items all space except the fixed 30dp rules button,
            // which stays at the top-right.
            FlowRow(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                HeroCardHeaderItems(
                    state = state,
                    badgeBg = badgeBg,
                    resolved = resolved,
                    badgeTextColor = badgeTextColor
                )
            }

            Box(
                modifier = Modifier
                    .size(30.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(onClick = onOpenRules),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(Res.drawable.ui_help),
                    contentDescription = "比赛规则",
                    modifier = Modifier.size(17.dp),
                    contentScale = ContentScale.Fit
                )
            }
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = resolved.timeMainText,
                style = MaterialTheme.typography.bodyMedium,
                color = CookingContestPalette.TextMid,
                modifier = Modifier.fillMaxWidth()
            )
            // Present only for the Signed state with non-blank text, as set when resolved is
            // built.
            resolved.publishTimeText?.let { publishText ->
                Text(
                    text = publishText,
                    style = MaterialTheme.typography.labelMedium,
                    color = CookingContestPalette.AccentStrong,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Start,
                    modifier = Modifier.fillMaxWidth()
                )
            }

        }

        // The area line appears only when areaName is non-blank. levelRangeText is appended after
        // the separator even if it is blank.
        if (state.area.areaName.isNotBlank()) {
            Text(
                text = "参赛赛区：${state.area.areaName} · ${state.area.levelRangeText}",
                style = MaterialTheme.typography.bodySmall,
                color = CookingContestPalette.TextMid
            )
        }


        // Spans the full card width at 40dp height. Enabled state and colours come from HeroCard's
        // mapping of the hero state.
        FlatPillButton(
            text = ctaText,
            modifier = Modifier.fillMaxWidth(),
            onClick = onSignupClick,
            height = 40.dp,
            shapeSize = 10.dp,
            enabled = ctaEnabled,
            bg = ctaBg,
            fg = ctaFg
        )

        // The hint text is shown in every hero state.
        Text(
            text = resolved.heroHintText,
            style = MaterialTheme.typography.labelSmall,
            color = CookingContestPalette.TextWeak,
            textAlign = TextAlign.Start,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

// Body of the current prizes card: a header, one row per prize with its tier strip,
// title and view link, and an optional hint line.
@Composable
private fun currentPrizesCardContent(
    prizeRows: List<CookingContestPrizeRowUi>,
    hintText: String,
    onViewPrize: (String) -> Unit,
) {
    // The rows are laid out by forEach inside a plain Column, not lazily. An empty prizeRows list
    // leaves just the header and the optional hint.
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = "本届奖品",
            color = CookingContestPalette.TextStrong,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.ExtraBold
        )
        prizeRows.forEach { row ->
            val rowShape = RoundedCornerShape(12.dp)
            val stripShape = RoundedCornerShape(topStart = 12.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 12.dp)
            // 仅在允许查看时整行可点击。
            val clickable = row.viewEnabled
            // The row click and the "查看" link both call onViewPrize with the row's tierCode. When
            // viewEnabled is false, the row click is disabled and the link is not drawn, so
            // neither reacts.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    // 用内在高度让左侧阶位色条拉伸到整行高度。
                    // - IntrinsicSize.Min：让本行高度等于内容高度
                    // - fillMaxHeight()：让左侧色条跟随本行高度伸缩
                    .height(IntrinsicSize.Min)
                    .clip(rowShape)
                    // 中性半透明行底。
                    .background(Color(0x1AFFFFFF), rowShape)
                    .border(1.dp, CookingContestPalette.CardStroke, rowShape)
                    .clickable(enabled = clickable) { onViewPrize(row.tierCode) },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The tier strip gradient is chosen by tierCode: "CHAMPION" and "RUNNER_UP" have
                // their own pairs, and every other code uses the darkest pair.
                val (c0, c1) = when (row.tierCode) {
                    "CHAMPION" -> Color(0xFFE4A63F) to Color(0xFFC9832A)
                    "RUNNER_UP" -> Color(0xFFC98A32) to Color(0xFFA86A24)
                    else -> Color(0xFFAF742C) to Color(0xFF8B5520)
                }
                // fillMaxHeight works here only because the row's height is fixed by
                // IntrinsicSize.Min. stripShape rounds only the left corners to match the row's
                // outer shape.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(46.dp)
                        .background(Brush.verticalGradient(listOf(c0, c1)), stripShape),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = row.tierName,
                        color = Color.White.copy(alpha = 0.95f),
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.ExtraBold,
                        maxLines = 1,
                    )
                }
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp, top = 8.dp, end = 10.dp, bottom = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Text(
                        text = row.giftPack.title,
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodySmall,
                        color = CookingContestPalette.TextMid,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    if (row.viewEnabled) {
                        TextLinkAction(
                            text = "查看",
                            onClick = { onViewPrize(row.tierCode) },
                        )
                    }
                }
            }
        }
        if (hintText.isNotBlank()) {
            Text(
                text = hintText,
                color = CookingContestPalette.TextWeak,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}

// Content of the record detail card: summary tags, reward bar and battle logs.
@Composable
private fun myRecordDetailCardContent(
    performance: CookingContestPerformanceUi,
    onClaimReward: (Long) -> Unit,
    onClaimRoundReward: (Long) -> Unit,
    logs: List<CookingContestBattleLogUi>,
    totalCount: Int,
    expanded: Boolean,
    onExpandToggle: () -> Unit,
    onBattleLogClick: (Long) -> Unit,
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(7.dp),
        ) {
            Box(
                modifier =
                    Modifier
                        .width(4.dp)
                        .height(19.dp)
                        .background(CookingContestPalette.AccentStrong, RoundedCornerShape(999.dp)),
            )
            Text(
                text = "我的赛绩",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.ExtraBold,
                color = CookingContestPalette.TextStrong,
            )
        }
        // horizontalScroll keeps all summary tags on one line and lets the user scroll sideways
        // when they overflow the card width.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            performance.summaryTags.forEach { item ->
                // Tag colours depend on the tag label and, for results, on the placing
                val accent =
                    when (item.label) {
                        "届数" ->
                            PerformanceTagAccent(
                                background = Color(0x26F2B544),
                                shine = Color(0x66D89424),
                                border = Color(0xFF8D671D),
                                label = Color(0xFF714A08),
                            )
                        "结果" ->
                            when (item.value) {
                                "冠军" ->
                                    PerformanceTagAccent(
                                        background = Color(0xFFF3CE78),
                                        shine = Color(0xFFB78528),
                                        border = Color(0xFF886022),
                                        label = Color(0xFF69400C),
                                        value = Color(0xFFFFF3CB),
                                    )
                                "亚军" ->
                                    PerformanceTagAccent(
                                        background = Color(0xFFD3DFEB),
                                        shine = Color(0xFF8C9FB5),
                                        border = Color(0xFF5B6D84),
                                        label = Color(0xFF344B68),
                                        value = Color(0xFFF5F8FC),
                                    )
                                "八强", "第3名", "第4名", "第5名", "第6名", "第7名", "第8名" ->
                                    PerformanceTagAccent(
                                        background = Color(0xFFE9DFF5),
                                        shine = Color(0xFFAE91C7),
                                        border = Color(0xFF7B6294),
                                        label = Color(0xFF63417F),
                                        value = Color(0xFFF6F0FC),
                                    )
                                else ->
                                    PerformanceTagAccent(
                                        background = Color(0xFFEDF1F4),
                                        shine = Color(0xFFCAD3DB),
                                        border = Color(0xFF6B7A87),
                                        label = Color(0xFF465B6B),
                                    )
                            }
                        "赛区" ->
                            PerformanceTagAccent(
                                background = Color(0x243EAF9F),
                                shine = Color(0x66358F84),
                                border = Color(0xFF3C766F),
                                label = Color(0xFF17645B),
                            )
                        else ->
                            PerformanceTagAccent(
                                background = Color(0xFFF1EEE8),
                                shine = Color(0xFFD7D0C5),
                                border = Color(0xFF82776A),
                                label = Color(0xFF655A4E),
                            )
                    }
                // The gradient runs background, shine, background, giving each tag a lighter band
                // in its middle.
                Row(
                    modifier =
                        Modifier
                            .background(
                                brush =
                                    Brush.linearGradient(
                                        colors =
                                            listOf(
                                                accent.background,
                                                accent.shine,
                                                accent.background,
                                            ),
                                    ),
                                shape = RoundedCornerShape(8.dp),
                            )
                            .border(1.dp, accent.border, RoundedCornerShape(8.dp))
                            .padding(horizontal = 9.dp, vertical = 5.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = item.label,
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.Medium,
                        color = accent.label,
                    )
                    Text(
                        text = item.value,
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.Bold,
                        color = accent.value,
                    )
                }
            }
        }
        // The reward bar is placed between the summary tags and the battle log header, with both
        // claim callbacks passed through unchanged.
        RewardBar(
            performance = performance,
            onClaimReward = onClaimReward,
            onClaimRoundReward = onClaimRoundReward,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(7.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier =
                    Modifier
                        .width(3.dp)
                        .height(15.dp)
                        .background(Color(0xFF3E9D91), RoundedCornerShape(999.dp)),
            )
            Text(
                text = "赛绩战报",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.ExtraBold,
                color = CookingContestPalette.TextStrong,
            )
            Box(
                modifier =
                    Modifier.weight(1f)
                        .height(1.dp)
                        .background(Color(0x263E9D91)),
            )
        }

        // The placeholder appears only when the list passed in is empty. Since logs is at most a
        // prefix of the full list, this happens only when the full list is empty too.
        if (logs.isEmpty()) {
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .background(Color(0x163E9D91), RoundedCornerShape(10.dp))
                        .border(1.dp, Color(0x303E9D91), RoundedCornerShape(10.dp))
                        .padding(horizontal = 10.dp, vertical = 9.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    text = performance.battleLogEmptyText,
                    style = MaterialTheme.typography.bodySmall,
                    color = CookingContestPalette.TextWeak,
                )
            }
        }
        // Each log's colours come from resultCode: "WIN" and "LOSE" have their own palettes, and
        // any other code uses the third one.
        logs.forEach { item ->
            val accent =
                when (item.resultCode) {
                    "WIN" ->
                        BattleLogAccent(
                            Color(0x1431A878),
                            Color(0x4831A878),
                            Color(0x2631A878),
                            Color(0xFF277E5E),
                            Color(0xFF16845C),
                        )
                    "LOSE" ->
                        BattleLogAccent(
                            Color(0x12E45D46),
                            Color(0x42D9513B),
                            Color(0x22E45D46),
                            Color(0xFFA64D3E),
                            Color(0xFFC9402C),
                        )
                    else ->
                        BattleLogAccent(
                            Color(0x143C8FC8),
                            Color(0x443C8FC8),
                            Color(0x243C8FC8),
                            Color(0xFF3B7399),
                            Color(0xFF2479B2),
                        )
                }
            val rowShape = RoundedCornerShape(12.dp)
            // Background and border are drawn before clip and clickable. The tap area therefore
            // covers the whole row, and each tap reports that log's recordId.
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .background(accent.background, rowShape)
                        .border(1.dp, accent.border, rowShape)
                        .clip(rowShape)
                        .clickable {
                            onBattleLogClick(item.recordId)
                        }
                        .padding(horizontal = 10.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Box(
                    modifier =
                        Modifier
                            .background(accent.roundBackground, RoundedCornerShape(999.dp))
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(
                        text = item.roundText,
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.Bold,
                        color = accent.roundText,
                    )
                }
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = item.resultText,
                    style = MaterialTheme.typography.bodySmall,
                    fontWeight = FontWeight.Bold,
                    color = accent.resultText,
                )
                // The opponent name and its spacer are added only for a non-blank name. When
                // present, the name takes the remaining width and is trimmed to one line.
                if (item.opponentName.isNotBlank()) {
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = item.opponentName,
                        modifier = Modifier.weight(1f).padding(vertical = 3.dp),
                        style = MaterialTheme.typography.bodySmall,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        color = CookingContestPalette.TextMid,
                    )
                }
            }
        }
        // The decision uses totalCount, not logs.size, so the button stays visible after
        // expanding. For example, 7 logs collapsed show 5 rows and "展开更多", and expanded show all 7
        // with "收起". Exactly 5 logs show no button.
        if (totalCount > 5) {
            FlatPillButton(
                text = if (expanded) "收起" else "展开更多",
                modifier = Modifier.fillMaxWidth(),
                onClick = onExpandToggle,
                height = 32.dp,
                shapeSize = 8.dp,
                bg = Color(0x1F3E9D91),
                border = Color(0x383E9D91),
                fg = Color(0xFF327D75),
            )
        }
    }
}

// Breathing gift marker: grows and brightens with the animated value (0 to 1).
private fun championHeaderBreathLayer(breath: Float, scope: GraphicsLayerScope) {
    // Scale runs from 1.0 to 1.12 and alpha from 0.7 to 1.0 as breath goes from 0 to 1. For
    // example, breath 0.5 gives scale 1.06 and alpha 0.85.
    scope.scaleX = 1f + 0.12f * breath
    // Copying scaleX into scaleY keeps the marker's aspect ratio while it grows.
    scope.scaleY = scope.scaleX
    scope.alpha = 0.7f + 0.3f * breath
}

// The star marker draws slightly smaller and softer than its 13dp box.
private fun championIconGraphicsLayer(scope: GraphicsLayerScope) {
    scope.alpha = 0.9f
    scope.scaleX = 0.94f
    scope.scaleY = 0.94f
}

// Body of the last champion card: the header and one row per champion, faded in once the card
// has entered the composition.
@Composable
private fun lastChampionCardContent(
    cardVisible: MutableState<Boolean>,
    iconUrl: String,
    titleSeasonText: String,
    historyHasUnclaimedReward: Boolean,
    onOpenHistory: () -> Unit,
    rows: List<CookingContestLastChampionUi>,
    onChampionClick: (Long, String) -> Unit,
) {
    // The fade lasts 220 ms and starts from alpha 0. It plays when cardVisible changes from false
    // to true after the card's first composition.
    AnimatedVisibility(
        visible = cardVisible.value,
        enter = fadeIn(animationSpec = tween(durationMillis = 220), initialAlpha = 0f),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            ChampionHeader(iconUrl, titleSeasonText, historyHasUnclaimedReward, onOpenHistory)
            // Rows are drawn in list order with no separators. An empty list leaves only the
            // header.
            rows.forEach { row -> ChampionRowItem(row, onChampionClick) }
        }
    }
}
