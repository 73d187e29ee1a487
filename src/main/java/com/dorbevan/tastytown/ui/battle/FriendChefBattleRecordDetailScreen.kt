/*
 * Shows the detail page for one friend chef battle record, driven by a
 * `FriendChefBattleRecordDetailUiState` and reporting every user intent through
 * `FriendChefBattleRecordDetailActions`. The screen calls `onEnter` once when it enters
 * composition and `onLeave` when it leaves, and it routes both back paths to `onNavigateUp`. The
 * loading flag, the error and the presence of `currentRecord` decide the list body: a loading
 * card, an error card, or a result-and-rewards card followed by a judge comment card. Judge
 * comments can appear one at a time through a shared counter that a coroutine raises and the
 * comment card reads. When that sequence finishes, the screen tells the actions that the animation
 * has been consumed.
 */
package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.resources.ui_jin_bi
import com.dorbevan.tastytown.resources.ui_jing_yan
import com.dorbevan.tastytown.ui.battle.actions.FriendChefBattleRecordDetailActions
import com.dorbevan.tastytown.ui.battle.contract.BattleJudgeCommentPointUi
import com.dorbevan.tastytown.ui.battle.contract.BattleJudgeCommentUi
import com.dorbevan.tastytown.ui.battle.contract.BattleJudgeRoundUi
import com.dorbevan.tastytown.ui.battle.contract.FriendChefBattleJudgeRoundUi
import com.dorbevan.tastytown.ui.battle.contract.FriendChefBattleRecordDetailUi
import com.dorbevan.tastytown.ui.battle.contract.FriendChefBattleRecordOutcome
import com.dorbevan.tastytown.ui.battle.contract.FriendChefBattleRewardUi
import com.dorbevan.tastytown.ui.battle.shared.BattleJudgeAspectPalette
import com.dorbevan.tastytown.ui.battle.shared.BattleJudgeCommentPalette
import com.dorbevan.tastytown.ui.battle.shared.BattleJudgeCommentSection
import com.dorbevan.tastytown.ui.battle.state.FriendChefBattleRecordDetailUiState
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.home.shared.PrimaryBottomReturn

import kotlinx.coroutines.delay

import org.jetbrains.compose.resources.painterResource

/**
 * Stateless entry point; all data arrives in `state` and all side effects leave through `actions`,
 * so the host owns loading and navigation.
 */
@Composable
internal fun FriendChefBattleRecordDetailScreen(
    recordId: String,
    state: FriendChefBattleRecordDetailUiState,
    actions: FriendChefBattleRecordDetailActions,
) {
    // Because the key is `Unit`, this runs once per entry into composition, using the `recordId`
    // of that first composition; a later `recordId` change while the screen stays composed does
    // not call `onEnter` again.
    LaunchedEffect(Unit) {
        actions.onEnter(recordId)
    }
    // Pairs with `onEnter` above; `onDispose` runs when the screen leaves composition, so each
    // enter gets exactly one leave.
    DisposableEffect(Unit) {
        onDispose {
            actions.onLeave()
        }
    }

    // With `enabled` fixed at true, every system back press while this screen is shown goes to
    // `onNavigateUp`, the same target as the top bar and bottom buttons.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }

    // Null until a record is available; the effect and the list below both branch on it.
    val detail = state.currentRecord

    // Rebuilt on each recomposition from constant values; every card below takes its colors and
    // brushes from this one object instead of from the theme.
    val skin = FriendChefBattleRecordSkin(
        pageBase = Color(0xFFE6F7F3),
        pageBrush = Brush.verticalGradient(
            listOf(
                Color(0xFF86DAD0),
                Color(0xFF69C9BF),
                Color(0xFFE6F7F3),
            ),
        ),
        spotlightBrush = Brush.radialGradient(
            colors = listOf(
                Color(0xFFF0FFFC).copy(alpha = 0.40f),
                Color.Transparent,
            ),
            radius = 760f,
        ),
        topBarColor = Color(0xFF1C8D84),
        topBarBrush = Brush.verticalGradient(
            listOf(
                Color(0xFF5BC4BA),
                Color(0xFF1C8D84).copy(alpha = 0.58f),
                Color.Transparent,
            ),
        ),
        cardBg = Color(0xFFF8FFFD),
        cardStroke = Color(0x26000000),
        titleFg = Color(0xFF135A54),
        mainFg = Color(0xFF263634),
        subFg = Color(0xFF4D6661),
        hintFg = Color(0xFF0E6A60),
        dishPillBg = Color(0xFFE6F7F3),
        dishPillFg = Color(0xFF1A6E66),
        tagBg = Color(0xFFDDF4EF),
        tagFg = Color(0xFF1A6E66),
        vsFg = Color(0xFF0D8278),
        backBtnBg = Color(0xFF1A9A8E),
        backBtnFg = Color.White,
    )

    // A null `detail` yields an empty list with size 0, so the counter logic below needs no extra
    // null handling.
    val judgeComments = detail?.judgeRound?.comments.orEmpty()
    // Keyed by `recordId`, so switching records starts a fresh counter. Starting at 0 when
    // animation is requested keeps the first frame from flashing all comments before the effect
    // runs. Without animation it starts at the full count, e.g. 3 comments gives 3.
    val revealedJudgeCount = remember(detail?.recordId) {
        mutableIntStateOf(if (detail?.judgeCommentsAnimated == true) 0 else judgeComments.size)
    }
    // Reveals the judge comments one by one when the record asks for the animation.
    LaunchedEffect(detail?.recordId, detail?.judgeCommentsAnimated, judgeComments.size) {
        // A missing record hides everything, and returning early skips the consumed callback.
        if (detail == null) {
            revealedJudgeCount.intValue = 0
            return@LaunchedEffect
        }
        // Trace for 3 comments: the counter goes to 0, then to 1 at about 80 ms, 2 at about 160 ms
        // and 3 at about 240 ms, and only then is `onJudgeCommentsAnimationConsumed` called. If a
        // key changes or the screen leaves mid-way, the coroutine is cancelled at `delay`, so the
        // consumed callback is not reached.
        if (detail.judgeCommentsAnimated) {
            revealedJudgeCount.intValue = 0
            repeat(judgeComments.size) { index ->
                delay(80)
                revealedJudgeCount.intValue = index + 1
            }
            actions.onJudgeCommentsAnimationConsumed(detail.recordId)
        } else {
            // Non-animated records show every comment at once, including when the comment count
            // changes.
            revealedJudgeCount.intValue = judgeComments.size
        }
    }

    // The column stacks the top bar above a content area that fills the rest of the page.
    Surface(color = skin.pageBase) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The top bar's back action shares the same handler as the system back press.
            CommonTopBar(
                title = "切磋详情",
                onBackClick = actions::onNavigateUp,
                contentColor = skin.topBarColor,
                backgroundBrush = skin.topBarBrush,
            )
            // Children draw in declaration order: the page gradient, then the spotlight overlay
            // box, then the scrolling list on top.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(skin.pageBrush),
                contentAlignment = Alignment.TopStart,
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(skin.spotlightBrush),
                )

                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Loading wins over everything else. An error card appears when there is an
                    // error, or when there is no error but also no record; in that second case the
                    // card falls back to its default message.
                    if (state.loading) {
                        item { LoadingCard(skin = skin) }
                    } else if (state.error != null || detail == null) {
                        item { ErrorCard(error = state.error, skin = skin) }
                    } else {
                        // The two content cards appear only here, where `detail` is known to be
                        // non-null, which lets them take non-null parameters.
                        item { ResultRewardCard(detail = detail, skin = skin, actions = actions) }
                        item { JudgeCommentCard(round = detail.judgeRound, revealedJudgeCount = revealedJudgeCount.intValue, skin = skin) }
                    }
                    // The return button is appended in every branch, so the user can always leave,
                    // even from the loading or error state.
                    item {
                        PrimaryBottomReturn(
                            text = "返回",
                            bg = skin.backBtnBg,
                            fg = skin.backBtnFg,
                            onClick = actions::onNavigateUp,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Builds the headline with clickable names, the score and time row, the base rewards, the VIP
 * extra or VIP guide line, and an optional hint.
 */
@Composable
private fun ResultRewardCard(
    detail: FriendChefBattleRecordDetailUi,
    skin: FriendChefBattleRecordSkin,
    actions: FriendChefBattleRecordDetailActions,
) {
    // Created once per composition of this card, since `remember` has no keys; both name links
    // share it.
    val nameLinkStyles = remember {
        TextLinkStyles(
            style = SpanStyle(
                color = BattleLobbyPalette.GoldDeep.copy(alpha = 0.95f),
                fontWeight = FontWeight.ExtraBold,
            ),
        )
    }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = skin.cardStroke,
                shape = RoundedCornerShape(18.dp),
            ),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = skin.cardBg),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Example: side A named "我" and side B named "X" with `restId` 42 and a Win outcome
            // gives "我 VS 【X】，切磋获胜". Here only X is tappable, and it calls `onClickPlayerName("X",
            // 42)`. Each side uses a distinct link tag.
            val headline = buildAnnotatedString {
                appendBattlePlayerName(
                    name = detail.sideAName,
                    restId = detail.sideARestId,
                    tag = "BATTLE_DETAIL_SIDE_A",
                    styles = nameLinkStyles,
                    onClick = actions::onClickPlayerName,
                )
                append(" VS ")
                appendBattlePlayerName(
                    name = detail.sideBName,
                    restId = detail.sideBRestId,
                    tag = "BATTLE_DETAIL_SIDE_B",
                    styles = nameLinkStyles,
                    onClick = actions::onClickPlayerName,
                )
                // The suffix depends only on `challengerOutcome`, not on which side is "我"; the
                // `when` covers both outcomes, so there is no fallback text.
                append(
                    when (detail.challengerOutcome) {
                        FriendChefBattleRecordOutcome.Win -> "，切磋获胜"
                        FriendChefBattleRecordOutcome.Lose -> "，切磋失败"
                    },
                )
            }
            Text(
                text = headline,
                color = skin.titleFg,
                fontSize = 15.sp,
                fontWeight = FontWeight.ExtraBold,
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Side A's score comes first, e.g. scores 3 and 1 render as "比分:3:1". The time
                // text sits at the far end of the same row.
                Text(
                    text = "比分:${detail.sideAScore}:${detail.sideBScore}",
                    color = skin.mainFg,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    text = detail.battleTimeText,
                    color = skin.subFg,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }

            // An empty reward list still shows a line reading "获得：无" rather than a bare prefix.
            if (detail.rewards.isEmpty()) {
                Text(
                    text = "获得：无",
                    color = skin.mainFg,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            } else {
                RewardFlow(prefix = "获得：", rewards = detail.rewards, skin = skin)
            }

            // Extra VIP rewards take precedence. The guide text shows only when there are no
            // extras and the text is not blank, so at most one of the two appears.
            if (detail.vipExtraRewards.isNotEmpty()) {
                RewardFlow(prefix = "您是VIP用户，额外获得：", rewards = detail.vipExtraRewards, skin = skin)
            } else if (detail.vipGuideText.isNotBlank()) {
                Text(
                    text = detail.vipGuideText,
                    color = skin.hintFg,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }

            // The hint is independent of the reward lines and is skipped when blank.
            if (detail.hintText.isNotBlank()) {
                Text(
                    text = detail.hintText,
                    color = skin.hintFg,
                    fontSize = 12.5.sp,
                )
            }
        }
    }
}

/**
 * Puts the prefix and the reward cells into one wrapping flow, so long reward lists continue on
 * new lines, with 4 dp between lines.
 */
@Composable
private fun RewardFlow(
    prefix: String,
    rewards: List<FriendChefBattleRewardUi>,
    skin: FriendChefBattleRecordSkin,
) {
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(
            text = prefix,
            color = skin.mainFg,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(end = 2.dp),
        )
        // Only the last cell gets no trailing gap. For 3 rewards, indices 0 and 1 get 6 dp and
        // index 2 gets 0, which avoids trailing space at the line end.
        rewards.forEachIndexed { index, reward ->
            RewardCell(
                reward = reward,
                skin = skin,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(end = if (index < rewards.lastIndex) 6.dp else 0.dp),
            )
        }
    }
}

/**
 * Draws a 16 dp icon followed by a "name+amount" label; the reward name doubles as the icon's
 * content description.
 */
@Composable
private fun RewardCell(
    reward: FriendChefBattleRewardUi,
    skin: FriendChefBattleRecordSkin,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Icon choice falls through three tiers: the bundled drawables for codes "GOLD" and "EXP",
        // then the remote image when its URL is not blank, then the bundled placeholder.
        val iconResId = when (reward.rewardCode) {
            "GOLD" -> Res.drawable.ui_jin_bi
            "EXP" -> Res.drawable.ui_jing_yan
            else -> null
        }
        if (iconResId != null) {
            Image(
                painter = painterResource(iconResId),
                contentDescription = reward.name,
                modifier = Modifier.size(16.dp),
            )
        } else if (reward.imageUrl.isNotBlank()) {
            // The same placeholder serves as the loading and failure image, so a broken URL looks
            // like the no-URL case.
            TownAsyncImage(
                url = reward.imageUrl,
                contentDescription = reward.name,
                modifier = Modifier.size(16.dp),
                placeholder = painterResource(Res.drawable.placeholder_64),
                error = painterResource(Res.drawable.placeholder_64),
            )
        } else {
            Image(
                painter = painterResource(Res.drawable.placeholder_64),
                contentDescription = reward.name,
                modifier = Modifier.size(16.dp),
            )
        }
        Spacer(modifier = Modifier.width(4.dp))
        // Example: name 金币 and amount 100 render as "金币+100".
        Text(
            text = "${reward.name}+${reward.amount}",
            color = skin.mainFg,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Appends either plain text or a bracketed link. A name equal to "我" or a `restId` of 0 or less is
 * appended as-is, without brackets and without a click target.
 */
private fun AnnotatedString.Builder.appendBattlePlayerName(
    name: String,
    restId: Long,
    tag: String,
    styles: TextLinkStyles,
    onClick: (String, Long) -> Unit,
) {
    if (name == "我" || restId <= 0L) {
        append(name)
        return
    }
    // The click hands back both the displayed name and `restId`, so the action can identify the
    // player without a lookup.
    withLink(
        LinkAnnotation.Clickable(
            tag = tag,
            styles = styles,
        ) {
            onClick(name, restId)
        },
    ) {
        append("【$name】")
    }
}

/**
 * Converts the battle-specific round into the shared judge contract types so the shared comment
 * section can render it.
 */
@Composable
private fun JudgeCommentCard(
    round: FriendChefBattleJudgeRoundUi,
    revealedJudgeCount: Int,
    skin: FriendChefBattleRecordSkin,
) {
    // The mapping reruns only when `round` changes by equality. Each counter tick changes only
    // `revealedJudgeCount`, so stepped reveals recompose without rebuilding the list.
    val commentUi = remember(round) {
        BattleJudgeRoundUi(
            myDishName = round.myDishName,
            opponentDishName = round.opponentDishName,
            comments = round.comments.map { comment ->
                BattleJudgeCommentUi(
                    judgeName = comment.judgeName,
                    targetName = comment.targetName,
                    commentPoints = comment.commentPoints.map { point ->
                        BattleJudgeCommentPointUi(
                            aspectCode = point.aspectCode,
                            aspectName = point.aspectName,
                            resultText = point.resultText,
                        )
                    },
                    myScore = comment.myScore,
                    opponentScore = comment.opponentScore,
                )
            },
        )
    }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = skin.cardStroke,
                shape = RoundedCornerShape(18.dp),
            ),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = skin.cardBg),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
    ) {
        // The palette arguments are positional, so their order must match
        // `BattleJudgeCommentPalette`'s parameter order. The aspect colors are fixed here rather
        // than taken from `skin`.
        BattleJudgeCommentSection(
            round = commentUi,
            revealedJudgeCount = revealedJudgeCount,
            modifier = Modifier.padding(12.dp),
            palette = BattleJudgeCommentPalette(
                skin.titleFg,
                skin.mainFg,
                skin.subFg,
                skin.dishPillBg,
                skin.dishPillFg,
                skin.tagBg,
                skin.tagFg,
                skin.vsFg,
                BattleJudgeAspectPalette(
                    Color(0xFFD24A6A),
                    Color(0xFFB7791F),
                    Color(0xFFD45D24),
                    Color(0xFF2F7E8A),
                    Color(0xFF3D8B45),
                    Color(0xFF177A73),
                ),
            ),
        )
    }
}

/**
 * Uses the same card shape, border and background as the content cards, so the layout does not
 * jump when loading ends.
 */
@Composable
private fun LoadingCard(skin: FriendChefBattleRecordSkin) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(width = 1.dp, color = skin.cardStroke, shape = RoundedCornerShape(18.dp)),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = skin.cardBg),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 26.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = "正在加载比赛详情…",
                color = skin.mainFg,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * Shown both for real errors and for a missing record without an error.
 */
@Composable
private fun ErrorCard(
    error: String?,
    skin: FriendChefBattleRecordSkin,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(width = 1.dp, color = skin.cardStroke, shape = RoundedCornerShape(18.dp)),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = skin.cardBg),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text(
                text = "记录不可用",
                color = skin.titleFg,
                fontSize = 14.sp,
                fontWeight = FontWeight.ExtraBold,
            )
            // A null error falls back to a fixed "not found or expired" message.
            Text(
                text = error ?: "比赛记录不存在或已过期",
                color = skin.mainFg,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
