/*
 * Renders the town update screen as one scrolling list, driven by a TownUpdateInfoUiState and a
 * ClientVersionUiState, and sends user input to UpdateInfoActions. TownUpdateInfoScreen calls
 * onEnter when it enters composition and onLeave when it leaves. Both the system back action and
 * the top bar back button call onNavigateUp. The list stacks an optional client version card, an
 * optional explanation card and a section header, then exactly one of a loading card, an empty
 * card or the latest update entry. The entry card's look comes entirely from state.detailsExpanded
 * and tapping it calls toggleDetails, so the caller owns the expand state, while small private
 * pill composables give badges one shared rounded style.
 */
package com.dorbevan.tastytown.ui.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.painterResource
import com.dorbevan.tastytown.getPlatform
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_geng_xin_tong_zhi
import com.dorbevan.tastytown.ui.clientversion.state.ClientVersionUiState
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.settings.actions.UpdateInfoActions
import com.dorbevan.tastytown.ui.settings.contract.TownUpdateEntry
import com.dorbevan.tastytown.ui.settings.contract.TownUpdateType
import com.dorbevan.tastytown.ui.settings.state.TownUpdateInfoUiState

/**
 * The screen is stateless: it reads state and clientVersion and never changes them. Every change
 * goes back through actions or onClientVersionClick, and only a recomposition with new state
 * updates the list.
 */
@Composable
fun TownUpdateInfoScreen(
    state: TownUpdateInfoUiState,
    actions: UpdateInfoActions,
    clientVersion: ClientVersionUiState,
    onClientVersionClick: () -> Unit
) {
    // Keying on Unit runs onEnter once when the screen enters composition, not again when state
    // changes cause recomposition; leaving and re-entering composition runs it again.
    LaunchedEffect(Unit) {
        actions.onEnter()
    }

    // onLeave runs when the screen leaves composition, pairing each onEnter call with exactly one
    // onLeave.
    DisposableEffect(Unit) {
        onDispose {
            actions.onLeave()
        }
    }

    // The lambda calls onNavigateUp and then yields true, so the system back action reaches the
    // same navigation call as the top bar back button below.
    BackHandlerCompat(true) {
        actions.onNavigateUp()
        true
    }

    // The Surface paints the theme background behind both the top bar and the list.
    Surface(color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // TopBarStart is given as the plain background color and also as the first gradient
            // stop, so the bar starts on the same color whichever of the two CommonTopBar draws.
            CommonTopBar(
                title = "小镇更新",
                onBackClick = actions::onNavigateUp,
                backgroundColor = TownUpdatePalette.TopBarStart,
                backgroundBrush = Brush.verticalGradient(
                    listOf(
                        TownUpdatePalette.TopBarStart,
                        TownUpdatePalette.TopBarMiddle,
                        TownUpdatePalette.TopBarEnd
                    )
                )
            )

            // The page gradient runs from PageBgStart to PageBgEnd at 56% alpha, so the Surface
            // background shows partly through toward the bottom.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        brush = Brush.verticalGradient(
                            listOf(
                                TownUpdatePalette.PageBgStart,
                                TownUpdatePalette.PageBgEnd.copy(alpha = 0.56f)
                            )
                        )
                    )
            ) {
                // Items appear in a fixed order: version card, explanation card, header, then the
                // content card. Cards are added conditionally rather than hidden, so a missing
                // card takes no space, and the 12dp gap falls only between items that are present.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(
                        start = 10.dp,
                        end = 10.dp,
                        top = 8.dp,
                        bottom = 18.dp
                    ),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The version card is left out on web and whenever notice is null. On other
                    // platforms a non-null notice is enough to show it, even if its targetVersion
                    // is null or blank.
                    if (!getPlatform().isWeb && clientVersion.notice != null) {
                        item {
                            ClientVersionUpdateEntry(
                                targetVersion = clientVersion.notice.targetVersion,
                                onClick = onClientVersionClick,
                                modifier = Modifier.fillMaxWidth()
                            )
                        }
                    }

                    // Both strings need visible text. A title "A" with a body of " " shows no
                    // card, because isNotBlank treats whitespace-only text as empty.
                    if (state.explanationTitle.isNotBlank() && state.explanationBody.isNotBlank()) {
                        item {
                            BetaExplanationCard(
                                title = state.explanationTitle,
                                body = state.explanationBody,
                                modifier = Modifier.fillMaxWidth()
                            )
                        }
                    }

                    item {
                        // The subtitle follows state.loading, so the header stays in place and
                        // only its text changes when loading ends.
                        SectionHeader(
                            title = "最新更新内容",
                            subtitle = if (state.loading) {
                                "正在整理小镇告示…"
                            } else {
                                "仅展示最新内容，点击卡片可展开或收起详情"
                            }
                        )
                    }

                    // Loading wins over data: while loading is true the loading card shows even if
                    // latestEntry is already set. After loading ends, a null latestEntry gives the
                    // empty card and a non-null one gives the entry card.
                    if (state.loading) {
                        item {
                            LoadingCard(modifier = Modifier.fillMaxWidth())
                        }
                    } else if (state.latestEntry == null) {
                        item {
                            EmptyCard(modifier = Modifier.fillMaxWidth())
                        }
                    } else {
                        item {
                            // Passing detailsExpanded and toggleDetails keeps the card controlled.
                            // It holds no local expand state, so a tap changes the card only after
                            // the caller updates state.
                            UpdateEntryCard(
                                entry = state.latestEntry,
                                expanded = state.detailsExpanded,
                                onClick = actions::toggleDetails,
                                modifier = Modifier.fillMaxWidth()
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The whole card surface and the button below call the same onClick, giving two tap targets for
 * one action.
 */
@Composable
private fun ClientVersionUpdateEntry(
    targetVersion: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(24.dp),
        color = TownUpdatePalette.UpdateCardBg,
        border = androidx.compose.foundation.BorderStroke(
            width = 1.dp,
            color = TownUpdatePalette.UpdateCardBorder
        ),
        onClick = onClick
    ) {
        // The gradient is drawn before the padding, so it fills the whole card from
        // UpdateHighlight at the top to UpdateCardBg at the bottom.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(
                        listOf(
                            TownUpdatePalette.UpdateHighlight,
                            TownUpdatePalette.UpdateCardBg
                        )
                    )
                )
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(42.dp)
                        .background(
                            color = Color.White.copy(alpha = 0.65f),
                            shape = RoundedCornerShape(13.dp)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // A null contentDescription makes accessibility services skip the icon; the
                    // title text next to it carries the meaning.
                    Image(
                        painter = painterResource(Res.drawable.ui_geng_xin_tong_zhi),
                        contentDescription = null,
                        modifier = Modifier.size(28.dp)
                    )
                }

                // Weight 1f gives the title all width left over by the icon box and the status
                // badge, which pushes the badge to the right edge.
                Text(
                    text = "发现新版本",
                    modifier = Modifier.weight(1f),
                    color = TownUpdatePalette.TextStrong,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.ExtraBold
                )

                Row(
                    horizontalArrangement = Arrangement.spacedBy(5.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A 7dp filled circle sits before the status text as a dot marker.
                    Box(
                        modifier = Modifier
                            .size(7.dp)
                            .background(
                                color = TownUpdatePalette.UpdateDot,
                                shape = CircleShape
                            )
                    )
                    Text(
                        text = "可更新",
                        color = TownUpdatePalette.UpdateButtonBg,
                        style = MaterialTheme.typography.labelMedium,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // The version line shows only when targetVersion has visible text. A value "X" is put
            // into the line, while null, "" or "  " drop the line and leave just the header row
            // and the button.
            targetVersion
                ?.takeIf { it.isNotBlank() }
                ?.let {
                    Text(
                        text = "最新版本 $it · 查看本次更新",
                        color = TownUpdatePalette.TextStrong,
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.SemiBold
                    )
                }

            // heightIn sets a 44dp minimum touch height but still lets the button grow taller if
            // its label needs more room.
            Button(
                onClick = onClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 44.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = TownUpdatePalette.UpdateButtonBg,
                    contentColor = Color.White
                )
            ) {
                Text(
                    text = "本次更新内容",
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/**
 * The card is only informational and has no click handler. Its title and body come from state, and
 * the caller has already checked that both are non-blank.
 */
@Composable
private fun BetaExplanationCard(
    title: String,
    body: String,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(24.dp),
        color = TownUpdatePalette.HeroCardBg,
        border = androidx.compose.foundation.BorderStroke(
            width = 1.dp,
            color = TownUpdatePalette.HeroCardBorder
        )
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(
                        listOf(
                            TownUpdatePalette.HeroHighlight,
                            TownUpdatePalette.HeroCardBg
                        )
                    )
                )
                .padding(horizontal = 16.dp, vertical = 15.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // A fixed-label pill sits above the title, using the hero palette colors instead of a
            // type chip.
            SolidPill(
                text = "镇务告示栏",
                backgroundColor = TownUpdatePalette.HeroTitleBg,
                contentColor = TownUpdatePalette.HeroTitleText,
                borderColor = TownUpdatePalette.HeroTitleBorder
            )

            Text(
                text = title,
                color = TownUpdatePalette.TextStrong,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.ExtraBold
            )

            Text(
                text = body,
                color = TownUpdatePalette.TextNormal,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

@Composable
private fun SectionHeader(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier
) {
    // The 2dp horizontal padding sets the header slightly inside the list's 10dp content padding.
    Column(
        modifier = modifier.padding(horizontal = 2.dp),
        verticalArrangement = Arrangement.spacedBy(3.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            color = TownUpdatePalette.TextStrong,
            fontWeight = FontWeight.ExtraBold
        )
        Text(
            text = subtitle,
            style = MaterialTheme.typography.bodySmall,
            color = TownUpdatePalette.TextMuted
        )
    }
}

/**
 * The loading card uses the same 22dp shape, CardBg fill and CardBorder stroke as a collapsed
 * entry card, so switching from loading to loaded keeps the same card outline.
 */
@Composable
private fun LoadingCard(
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(22.dp),
        color = TownUpdatePalette.CardBg,
        border = androidx.compose.foundation.BorderStroke(
            width = 1.dp,
            color = TownUpdatePalette.CardBorder
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
        }
    }
}

/**
 * Shown only when loading is false and latestEntry is null; it shares the loading card's shape,
 * colors and padding.
 */
@Composable
private fun EmptyCard(
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(22.dp),
        color = TownUpdatePalette.CardBg,
        border = androidx.compose.foundation.BorderStroke(
            width = 1.dp,
            color = TownUpdatePalette.CardBorder
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
        }
    }
}

/**
 * Everything that differs between collapsed and expanded comes from the expanded flag: fill,
 * border, the summary's line limit, the action pill's text and colors, and whether the detail
 * panel is shown.
 */
@Composable
private fun UpdateEntryCard(
    entry: TownUpdateEntry,
    expanded: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // One shape object serves both clip and Surface, so the click ripple and the drawn border
    // follow the same rounded corners.
    val shape = RoundedCornerShape(22.dp)
    val bg = if (expanded) TownUpdatePalette.CardBgExpanded else TownUpdatePalette.CardBg
    val border = if (expanded) TownUpdatePalette.CardBorderStrong else TownUpdatePalette.CardBorder

    // Modifier order matters here. animateContentSize is outermost, so the height change as the
    // detail panel appears or disappears is animated. clip comes before clickable, so the ripple
    // is cut to the rounded shape instead of showing square corners.
    Surface(
        modifier = modifier
            .animateContentSize()
            .clip(shape)
            .clickable(onClick = onClick),
        shape = shape,
        color = bg,
        border = androidx.compose.foundation.BorderStroke(width = 1.dp, color = border)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The type chip always comes first. The pinned pill and its 8dp spacer are added
                // only when isPinned, so for an unpinned entry the flexible spacer follows the
                // chip directly.
                UpdateTypeChip(type = entry.type)

                if (entry.isPinned) {
                    Spacer(modifier = Modifier.width(8.dp))
                    SolidPill(
                        text = "置顶",
                        backgroundColor = TownUpdatePalette.PinBg,
                        contentColor = TownUpdatePalette.PinText,
                        borderColor = TownUpdatePalette.PinBorder
                    )
                }

                // The weighted spacer takes the leftover width and pushes the version pill to the
                // right end of the row.
                Spacer(modifier = Modifier.weight(1f))

                OutlinePill(
                    text = entry.versionName,
                    backgroundColor = Color.White.copy(alpha = 0.72f),
                    contentColor = TownUpdatePalette.VersionText,
                    borderColor = TownUpdatePalette.VersionBorder
                )
            }

            // The summary is capped at 2 lines when collapsed and 6 when expanded, with an
            // ellipsis beyond that. A summary longer than six lines is cut even when expanded.
            Text(
                text = entry.summary,
                color = TownUpdatePalette.TextStrong,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = if (expanded) 6 else 2
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // widthIn caps the timestamp pill at 220dp. With OutlinePill's single ellipsized
                // line, a long publishedAtText is shortened instead of pushing the action pill out
                // of the row.
                OutlinePill(
                    text = "更新时间 ${entry.publishedAtText}",
                    backgroundColor = TownUpdatePalette.MetaBg,
                    contentColor = TownUpdatePalette.TextMuted,
                    borderColor = TownUpdatePalette.MetaBorder,
                    modifier = Modifier.widthIn(max = 220.dp)
                )

                Spacer(modifier = Modifier.weight(1f))

                // The action pill is only a label with no click handler of its own. Taps on it go
                // to the card's clickable, which calls onClick.
                SolidPill(
                    text = if (expanded) {
                        "收起详情"
                    } else {
                        "查看详情"
                    },
                    backgroundColor = if (expanded) {
                        TownUpdatePalette.ActionBgActive
                    } else {
                        TownUpdatePalette.ActionBg
                    },
                    contentColor = TownUpdatePalette.ActionText,
                    borderColor = if (expanded) {
                        TownUpdatePalette.ActionBorderActive
                    } else {
                        TownUpdatePalette.ActionBorder
                    }
                )
            }

            // AnimatedVisibility animates the panel in and out and removes it from composition
            // once it is hidden. The detail lines are composed only while expanded or during the
            // exit animation.
            AnimatedVisibility(visible = expanded) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 2.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    HorizontalDivider(
                        thickness = 1.dp,
                        color = TownUpdatePalette.DetailDivider
                    )

                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(18.dp),
                        color = TownUpdatePalette.DetailPanelBg,
                        border = androidx.compose.foundation.BorderStroke(
                            width = 1.dp,
                            color = TownUpdatePalette.DetailPanelBorder
                        )
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp, vertical = 12.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = "更新详情",
                                color = TownUpdatePalette.TextStrong,
                                style = MaterialTheme.typography.titleSmall,
                                fontWeight = FontWeight.ExtraBold
                            )

                            // An empty detailLines list shows one muted fallback sentence instead
                            // of an empty panel. Otherwise each string becomes one bulleted
                            // DetailLine, in list order.
                            if (entry.detailLines.isEmpty()) {
                                Text(
                                    text = "本次版本暂无更多说明。",
                                    color = TownUpdatePalette.TextMuted,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            } else {
                                entry.detailLines.forEach { line ->
                                    DetailLine(text = line)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun DetailLine(
    text: String,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        // With Top alignment the bullet stays next to the first line when the text wraps. The 7dp
        // top padding moves the 6dp dot down toward the middle of that first line instead of its
        // top edge.
        Box(
            modifier = Modifier
                .padding(top = 7.dp)
                .size(6.dp)
                .background(
                    color = TownUpdatePalette.StrongAccent,
                    shape = CircleShape
                )
        )
        // Weight 1f gives the text the width left after the dot and the 10dp gap, so long lines
        // wrap instead of running past the row.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = TownUpdatePalette.TextNormal,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Maps each TownUpdateType to its own background, content and border colors and shows type.label
 * in a SolidPill with them.
 */
@Composable
private fun UpdateTypeChip(
    type: TownUpdateType,
    modifier: Modifier = Modifier
) {
    // This when is used as an expression with no else branch, so it must cover every
    // TownUpdateType. Adding a new type will not compile until a branch with its colors is added
    // here.
    val colors = when (type) {
        TownUpdateType.Feature -> ChipColors(
            background = Color(0xFFFFE8C6),
            content = Color(0xFF8A4D12),
            border = Color(0xFFF1C78B)
        )
        TownUpdateType.Optimization -> ChipColors(
            background = Color(0xFFE9F4D9),
            content = Color(0xFF46642B),
            border = Color(0xFFBED59D)
        )
        TownUpdateType.Activity -> ChipColors(
            background = Color(0xFFFFE2DE),
            content = Color(0xFF9A3E36),
            border = Color(0xFFF2B5AE)
        )
        TownUpdateType.Balance -> ChipColors(
            background = Color(0xFFF4E8FF),
            content = Color(0xFF6D4797),
            border = Color(0xFFD6BCEF)
        )
        TownUpdateType.Hotfix -> ChipColors(
            background = Color(0xFFFFF0D9),
            content = Color(0xFF9A5C12),
            border = Color(0xFFF0C98D)
        )
        TownUpdateType.Notice -> ChipColors(
            background = Color(0xFFE3F1FF),
            content = Color(0xFF315F90),
            border = Color(0xFFB8D6F5)
        )
    }

    SolidPill(
        text = type.label,
        backgroundColor = colors.background,
        contentColor = colors.content,
        borderColor = colors.border,
        modifier = modifier
    )
}

/**
 * SolidPill and OutlinePill build the same pill: a fill, a 1dp border, 10x6dp padding and one
 * ellipsized line. They differ only in type style, with SolidPill using labelMedium SemiBold and
 * OutlinePill using labelSmall Medium.
 */
@Composable
private fun SolidPill(
    text: String,
    backgroundColor: Color,
    contentColor: Color,
    borderColor: Color,
    modifier: Modifier = Modifier
) {
    // The 999dp corner radius is larger than half of any pill height here, and RoundedCornerShape
    // limits it to that half, so the ends are fully round at any text length. Background and
    // border come before padding in the chain, so both cover the padded area around the text.
    Text(
        text = text,
        modifier = modifier
            .background(color = backgroundColor, shape = RoundedCornerShape(999.dp))
            .border(
                width = 1.dp,
                color = borderColor,
                shape = RoundedCornerShape(999.dp)
            )
            .padding(horizontal = 10.dp, vertical = 6.dp),
        color = contentColor,
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.SemiBold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

@Composable
private fun OutlinePill(
    text: String,
    backgroundColor: Color,
    contentColor: Color,
    borderColor: Color,
    modifier: Modifier = Modifier
) {
    // This modifier chain matches SolidPill's. A change to pill shape, border or padding made in
    // only one of them would give the two pill styles different sizes.
    Text(
        text = text,
        modifier = modifier
            .background(color = backgroundColor, shape = RoundedCornerShape(999.dp))
            .border(
                width = 1.dp,
                color = borderColor,
                shape = RoundedCornerShape(999.dp)
            )
            .padding(horizontal = 10.dp, vertical = 6.dp),
        color = contentColor,
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.Medium,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
