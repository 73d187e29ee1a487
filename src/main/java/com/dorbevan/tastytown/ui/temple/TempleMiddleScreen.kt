/*
 * Renders the middle floor of the temple from a ready-made TempleMiddleUiState and sends every
 * user action to TempleMiddleActions, keeping no state of its own apart from the scroll position.
 * The screen calls onEnter when it first enters composition and onLeave when it leaves, so the
 * actions object sees one bracket per visit. Back presses and the top-bar arrow share
 * onNavigateUp. The scrolling body stacks a gatekeeper card, the activity entries, an optional
 * treasure entry, a slot the caller fills, and two fixed links to the lower and upper floors.
 * Entry cards pick their colours from the entry's navigationType string, and any blank image URL
 * falls back to a bundled placeholder.
 */
package com.dorbevan.tastytown.ui.temple

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.resources.ui_gn_shen_dian
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.temple.actions.TempleMiddleActions
import com.dorbevan.tastytown.ui.temple.state.TempleMiddleUiState

import org.jetbrains.compose.resources.painterResource

/**
 * 灶王神殿中层页面 UI（哑组件）
 *
 * 展示守门 NPC、活动入口、探宝入口，以及前往下层 / 返回上层的通道。
 */
@Composable
fun TempleMiddleScreen(
    state: TempleMiddleUiState,
    actions: TempleMiddleActions,
    activityLoading: Boolean,
    activityModule: @Composable () -> Unit
) {
    // Keyed on Unit, so this runs once each time the screen enters composition and not on
    // recomposition when state changes.
    LaunchedEffect(Unit) {
        actions.onEnter()
    }
    // onDispose runs when the screen leaves composition, which pairs each onEnter above with
    // exactly one onLeave.
    DisposableEffect(Unit) {
        onDispose {
            actions.onLeave()
        }
    }
    // System back goes through the same onNavigateUp as the top bar's back arrow, so both exits
    // share one path.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }

    // Remembered across recompositions, so the scroll position survives state updates such as
    // loading finishing.
    val scroll = rememberScrollState()
    // The background is applied before verticalScroll, so it is drawn at the viewport's size and
    // stays fixed while the content scrolls over it.
    val pageBg = Brush.verticalGradient(
        listOf(TempleMiddlePalette.PageTop, TempleMiddlePalette.PageMiddle, TempleMiddlePalette.PageBottom)
    )

    Surface(color = TempleMiddlePalette.PageBottom) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CommonTopBar(
                title = "灶王神殿·中层",
                onBackClick = {
                    actions.onNavigateUp()
                },
                backgroundColor = TempleMiddlePalette.TempleRed,
                backgroundBrush = Brush.verticalGradient(
                    listOf(
                        TempleMiddlePalette.TempleRedDeep,
                        TempleMiddlePalette.TempleRed,
                        TempleMiddlePalette.IncenseGold
                    )
                )
            )

            // Either loading flag shows the bar: the page's own state or the caller-supplied
            // activity module. It sits outside the scrolling column, so it stays pinned under the
            // top bar.
            if (state.loading || activityLoading) {
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth(),
                    color = TempleMiddlePalette.IncenseGold,
                    trackColor = TempleMiddlePalette.PageTop
                )
            }

            // weight(1f) gives this column all the height left after the top bar and the optional
            // progress bar, which gives verticalScroll a bounded viewport. spacedBy puts 10dp
            // between every child below.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .background(pageBg)
                    .verticalScroll(scroll)
                    .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Always shown, even when the NPC fields are blank; a blank URL shows the
                // placeholder image.
                GatekeeperCard(
                    npcUrl = state.npcUrl,
                    npcName = state.npcName,
                    npcMessage = state.npcMessage,
                    modifier = Modifier.fillMaxWidth()
                )

                // The header is skipped only when the title is blank, so a subtitle without a
                // title never appears.
                if (state.activitySectionTitle.isNotBlank()) {
                    SectionTitle(
                        title = state.activitySectionTitle,
                        hint = state.activitySectionSubtitle,
                        modifier = Modifier
                    )
                }

                // Cards appear in list order. The click hands the whole entry object to
                // onEntryClick, so the actions side decides where to go from that entry's fields.
                state.activityEntries.forEach { entryUi ->
                    ModeEntryCard(
                        iconUrl = entryUi.iconUrl,
                        navigationType = entryUi.navigationType,
                        title = entryUi.title,
                        desc = entryUi.description,
                        footHint = entryUi.footHint,
                        ongoing = entryUi.ongoing,
                        onClick = {
                            actions.onEntryClick(entryUi)
                        })
                }

                // The treasure card appears only when its entryCode is non-blank. It always
                // follows the activity list and goes through the same onEntryClick, so one handler
                // serves both kinds of entry.
                if (state.treasureEntry.entryCode.isNotBlank()) {
                    val treasure = state.treasureEntry
                    ModeEntryCard(
                        iconUrl = treasure.iconUrl,
                        navigationType = treasure.navigationType,
                        title = treasure.title,
                        desc = treasure.description,
                        footHint = treasure.footHint,
                        ongoing = treasure.ongoing,
                        onClick = {
                            actions.onEntryClick(treasure)
                        }
                    )
                }

                // Content supplied by the caller; its loading state reaches this screen only
                // through the activityLoading flag.
                activityModule()

                TempleNavigationSectionTitle("通道", "上可退，下可闯")

                // Both floor links go through navigateTo with a fixed Screen target instead of
                // through onEntryClick.
                NavButton(
                    text = "去往灶王神殿【下层】",
                    sub = "闯厨塔赢装备，战长老寻神秘食材",
                    onClick = {
                        actions.navigateTo(Screen.TempleLower)
                    })

                NavButton(
                    text = "返回灶王神殿【上层】",
                    sub = "法事整备，神殿兑换",
                    onClick = {
                        actions.navigateTo(Screen.TempleUpper)
                    })

                // Extra bottom space on top of the 12dp padding, so the last button does not sit
                // against the edge.
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
    }
}

/**
 * Shows the NPC avatar beside its name and a speech bubble. The card's container is transparent so
 * the paper gradient painted on the inner Row is what shows.
 */
@Composable
internal fun GatekeeperCard(
    npcUrl: String,
    npcName: String,
    npcMessage: String,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(22.dp)
    // Remembered without keys because it uses only fixed palette colours, so the brush is built
    // once per composition of the card.
    val paperBg = remember {
        Brush.verticalGradient(
            listOf(TempleMiddlePalette.PaperDeep, TempleMiddlePalette.Paper, TempleMiddlePalette.PaperLight)
        )
    }

    // Only the gold border and the elevation come from the Card; the fill is left to the Row's
    // gradient.
    Card(
        modifier = modifier,
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        elevation = CardDefaults.cardElevation(defaultElevation = 5.dp),
        border = BorderStroke(1.dp, TempleMiddlePalette.GoldBorder)
    ) {
        Row(
            modifier = Modifier
                .background(paperBg)
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 92dp box fixes the avatar's layout slot, while the image inside is forced to
            // 104dp with requiredSize. It is centred, so it spills (104 − 92) / 2 = 6dp past each
            // side without widening the row.
            Box(
                modifier = Modifier.size(92.dp),
                contentAlignment = Alignment.Center
            ) {
                val imageModifier = Modifier.requiredSize(104.dp)
                // A blank URL skips the network loader and draws the bundled placeholder.
                // Otherwise the same placeholder covers both the loading and the error state.
                if (npcUrl.isBlank()) {
                    Image(
                        painter = painterResource(Res.drawable.placeholder_64),
                        contentDescription = "NPC头像",
                        modifier = imageModifier,
                        contentScale = ContentScale.Fit
                    )
                } else {
                    TownAsyncImage(
                        url = npcUrl,
                        contentDescription = "NPC头像",
                        modifier = imageModifier,
                        contentScale = ContentScale.Fit,
                        placeholder = painterResource(Res.drawable.placeholder_64),
                        error = painterResource(Res.drawable.placeholder_64)
                    )
                }
            }

            // Takes the width left after the 92dp avatar slot and the 12dp gap, so long names and
            // messages ellipsize instead of pushing the avatar out.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = npcName,
                    color = TempleMiddlePalette.TextPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                Spacer(modifier = Modifier.height(6.dp))

                // Clip, background and border all use the same 18dp radius, so the bubble's fill
                // and outline match. The border uses the gold at 0.54 alpha to stay softer than
                // the card's outline.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(18.dp))
                        .background(TempleMiddlePalette.SpeechBubble)
                        .border(
                            1.dp,
                            TempleMiddlePalette.GoldBorder.copy(alpha = 0.54f),
                            RoundedCornerShape(18.dp)
                        )
                        .padding(horizontal = 10.dp, vertical = 8.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // At most four lines at an 18sp line height, so the bubble grows to about 72sp
                    // of text before ellipsizing.
                    Text(
                        text = npcMessage,
                        color = TempleMiddlePalette.TextPrimary,
                        fontSize = 13.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 4,
                        lineHeight = 18.sp
                    )
                }
            }
        }
    }
}

/**
 * Stacks a bold title over a smaller hint with 2dp between them. The caller's modifier comes
 * first, and fillMaxWidth is then added to it.
 */
@Composable
internal fun SectionTitle(
    title: String,
    hint: String,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = TempleMiddlePalette.Heading,
            fontSize = 15.sp,
            fontWeight = FontWeight.ExtraBold
        )
        Text(
            text = hint,
            color = TempleMiddlePalette.TextSecondary,
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            lineHeight = 17.sp
        )
    }
}

/**
 * Uses TempleDepthNavigationPalette, the same palette as NavButton, rather than the middle-floor
 * palette, so the floor-link section is styled together. Bottom alignment lines up the lower edges
 * of the large title and the small hint.
 */
@Composable
internal fun TempleNavigationSectionTitle(
    title: String,
    hint: String
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {
        Text(
            text = title,
            color = TempleDepthNavigationPalette.PrimaryText,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = hint,
            color = TempleDepthNavigationPalette.SecondaryText,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * A tappable card for one entry. Its colour set is chosen by navigationType: "NPC_ATTACK_SCENE"
 * gets reds, "TEMPLE_TREASURE" gets golds, and any other value gets the plain paper tone. For
 * example, a treasure entry gets heading colour 0xFF74490F and the GoldDeep accent.
 */
@Composable
private fun ModeEntryCard(
    iconUrl: String,
    navigationType: String,
    title: String,
    desc: String,
    footHint: String,
    ongoing: Boolean,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(22.dp)
    // 按入口类型选择卡片配色
    val tone = when (navigationType) {
        "NPC_ATTACK_SCENE" -> TempleMiddleModeTone(
            start = Color(0xFFFFF8EC),
            middle = Color(0xFFFFECDD),
            end = Color(0xFFF7D2C1),
            border = Color(0xFFA74434).copy(alpha = 0.56f),
            heading = Color(0xFF782A21),
            accent = TempleMiddlePalette.TempleRed,
            footBackground = Color(0xFF9B382C).copy(alpha = 0.08f),
            footText = Color(0xFF704035)
        )
        "TEMPLE_TREASURE" -> TempleMiddleModeTone(
            start = Color(0xFFFFFBEF),
            middle = Color(0xFFFFF0C9),
            end = Color(0xFFF4D390),
            border = Color(0xFFB8781E).copy(alpha = 0.62f),
            heading = Color(0xFF74490F),
            accent = TempleMiddlePalette.GoldDeep,
            footBackground = Color(0xFFB8781E).copy(alpha = 0.10f),
            footText = Color(0xFF684A24)
        )
        else -> TempleMiddleModeTone(
            start = TempleMiddlePalette.PaperLight,
            middle = TempleMiddlePalette.Paper,
            end = TempleMiddlePalette.PaperDeep,
            border = TempleMiddlePalette.GoldBorder,
            heading = TempleMiddlePalette.TextPrimary,
            accent = TempleMiddlePalette.GoldDeep,
            footBackground = TempleMiddlePalette.TextPrimary.copy(alpha = 0.06f),
            footText = TempleMiddlePalette.TextSecondary
        )
    }
    // The three tone colours run top to bottom, from start to end.
    val bg = Brush.verticalGradient(listOf(tone.start, tone.middle, tone.end))

    // The Card adds only the elevation and no border. Fill, outline and click handling live on the
    // inner Column so they all follow the same clipped shape.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        elevation = CardDefaults.cardElevation(defaultElevation = 5.dp),
        border = null
    ) {
        // Clip comes before clickable so the press ripple keeps the rounded corners. Padding comes
        // last, so the tap area covers the whole card, padding included.
        Column(
            modifier = Modifier
                .clip(shape)
                .clickable(role = Role.Button, onClick = onClick)
                .background(bg)
                .border(1.dp, tone.border, shape)
                .padding(horizontal = 12.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TempleMiddleEntryIcon(iconUrl = iconUrl, contentDescription = title)

                Spacer(modifier = Modifier.width(10.dp))

                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The fixed 24dp height keeps the title row equally tall with or without the
                    // 22dp badge. weight(1f, fill = false) lets the title take only the width it
                    // needs, so the badge follows right after it and a long title ellipsizes
                    // instead of pushing the badge off.
                    Row(
                        modifier = Modifier.height(24.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = title,
                            modifier = Modifier.weight(1f, fill = false),
                            color = tone.heading,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.ExtraBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        // The green "in progress" badge, with its 6dp gap, appears only for
                        // entries marked ongoing.
                        if (ongoing) {
                            Spacer(modifier = Modifier.width(6.dp))
                            Box(
                                modifier = Modifier
                                    .height(22.dp)
                                    .clip(RoundedCornerShape(11.dp))
                                    .background(Color(0xFFDDF3E3))
                                    .border(1.dp, Color(0xFF4B9A61), RoundedCornerShape(11.dp))
                                    .padding(horizontal = 8.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = "进行中",
                                    color = Color(0xFF22663A),
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold,
                                    lineHeight = 13.sp,
                                    maxLines = 1
                                )
                            }
                        }
                    }

                    Spacer(modifier = Modifier.height(3.dp))
                    // The description gets up to three lines at 17sp line height before
                    // ellipsizing.
                    Text(
                        text = desc,
                        color = TempleMiddlePalette.TextSecondary,
                        fontSize = 12.5.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                        lineHeight = 17.sp
                    )
                }

                // A decorative chevron in the tone's accent colour at 0.9 alpha. The whole card is
                // the tap target, so the chevron has no handler of its own.
                Text(
                    text = "›",
                    modifier = Modifier.padding(start = 6.dp),
                    color = tone.accent.copy(alpha = 0.9f),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Black
                )
            }

            // Has no width modifier, so the hint box shrinks to its text's width, up to the card's
            // width, instead of stretching across the card.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(14.dp))
                    .background(tone.footBackground)
                    .border(
                        1.dp,
                        tone.border.copy(alpha = 0.32f),
                        RoundedCornerShape(14.dp)
                    )
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = footHint,
                    color = tone.footText,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
    }
}

/**
 * size(48.dp) sets the icon's layout slot, and requiredSize(56.dp) then forces the image to 56dp.
 * It is centred, so it overflows the slot by 4dp on each side.
 */
@Composable
private fun TempleMiddleEntryIcon(
    iconUrl: String,
    contentDescription: String
) {
    val imageModifier = Modifier
        .size(48.dp)
        .requiredSize(56.dp)

    // As with the NPC avatar, a blank URL never reaches the loader and shows the bundled
    // placeholder; otherwise the placeholder covers loading and errors.
    if (iconUrl.isBlank()) {
        Image(
            painter = painterResource(Res.drawable.placeholder_64),
            contentDescription = contentDescription,
            modifier = imageModifier,
            contentScale = ContentScale.Fit
        )
    } else {
        TownAsyncImage(
            url = iconUrl,
            contentDescription = contentDescription,
            modifier = imageModifier,
            contentScale = ContentScale.Fit,
            placeholder = painterResource(Res.drawable.placeholder_64),
            error = painterResource(Res.drawable.placeholder_64)
        )
    }
}

/**
 * A floor link card. The whole card and the inner "go" button both invoke the same onClick, so
 * tapping either one starts the same navigation.
 */
@Composable
internal fun NavButton(
    text: String,
    sub: String,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(22.dp)
    // Clip comes before clickable so the card's ripple follows the same 22dp corners as the Card
    // shape.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .clickable(role = Role.Button, onClick = onClick),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = TempleDepthNavigationPalette.Surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp),
        border = BorderStroke(1.dp, TempleDepthNavigationPalette.GoldOutline)
    ) {
        // A horizontal gradient from NavStart to Surface; the left end blends into the icon and
        // the right end matches the card's container colour.
        Row(
            modifier = Modifier
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            TempleDepthNavigationPalette.NavStart,
                            TempleDepthNavigationPalette.Surface
                        )
                    )
                )
                .padding(horizontal = 14.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Decorative, so it has no content description. The 36dp slot with a 40dp required
            // size lets the icon spill 2dp past each side.
            Image(
                painter = painterResource(Res.drawable.ui_gn_shen_dian),
                contentDescription = null,
                modifier = Modifier
                    .size(36.dp)
                    .requiredSize(40.dp),
                contentScale = ContentScale.Fit
            )
            Spacer(modifier = Modifier.width(12.dp))
            // The text column takes the width between the icon and the button, so long labels
            // ellipsize to one line each.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = text,
                    color = TempleDepthNavigationPalette.PrimaryText,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Text(
                    text = sub,
                    color = TempleDepthNavigationPalette.SecondaryText,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // The minimum width of 72dp keeps the button the same size across cards whatever label
            // it shows.
            OutlinedButton(
                onClick = onClick,
                modifier = Modifier.widthIn(min = 72.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = TempleDepthNavigationPalette.WorshipSurface.copy(alpha = 0.72f),
                    contentColor = TempleDepthNavigationPalette.Vermilion
                ),
                border = BorderStroke(1.dp, TempleDepthNavigationPalette.Vermilion.copy(alpha = 0.62f))
            ) {
                Text("前往")
            }
        }
    }
}
