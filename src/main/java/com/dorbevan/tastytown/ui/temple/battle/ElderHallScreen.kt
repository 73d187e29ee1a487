/*
 * Renders the elder hall list from an ElderHallUiState snapshot and sends every user event to
 * ElderHallActions, keeping no state of its own apart from one remembered brush. State decides
 * which list items appear: a hero card, one row per elder, one card per exchange entry and a
 * feature grid once initialized, otherwise a spinner while loading. Taps call the matching action
 * with the tapped elder or entry. The screen reports entering and leaving composition through
 * onEnter and onLeave, and routes both the system back gesture and the top bar's back button to
 * onNavigateUp. Rows take their colours from the elder's dailyStatus string, and any blank image
 * URL shows the bundled placeholder instead.
 */
package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.sections.TownFeatureGridSection
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.temple.actions.ElderHallActions
import com.dorbevan.tastytown.ui.temple.contract.ElderHallRow
import com.dorbevan.tastytown.ui.temple.state.ElderHallUiState
import org.jetbrains.compose.resources.painterResource

/**
 * Stateless entry composable: it only reads state and calls actions, so every change must arrive
 * as a new state from the caller.
 */
@Composable
fun ElderHallScreen(
    state: ElderHallUiState,
    actions: ElderHallActions
) {
    // Keyed on Unit, this runs once each time the screen enters composition, not on every
    // recomposition with new state, so onEnter is not repeated while the user stays here.
    LaunchedEffect(Unit) {
        actions.onEnter()
    }
    // Paired with the effect above: onLeave fires when the screen leaves composition, so each
    // onEnter is matched by exactly one onLeave.
    DisposableEffect(Unit) {
        onDispose { actions.onLeave() }
    }

    // Enabled unconditionally, so while this screen is composed it takes every back press and does
    // the same thing as the top bar's back button.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        // back press is treated as handled
        true
    }

    // Built again on every recomposition, unlike topBrush below, but both use fixed palette
    // colours, so the visible result is the same.
    val pageBg = Brush.verticalGradient(
        listOf(
            ElderHallPalette.PageTop,
            ElderHallPalette.PageMiddle,
            ElderHallPalette.PageBottom
        )
    )
    // remember with no keys builds this brush once and keeps it for as long as the screen stays in
    // composition.
    val topBrush = remember {
        Brush.verticalGradient(
            listOf(
                ElderHallPalette.ToolbarGlow,
                ElderHallPalette.PageTop
            )
        )
    }

    // The surface fill matches the bottom gradient colour, so nothing different shows below the
    // list when it is shorter than the screen.
    Surface(color = ElderHallPalette.PageBottom) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CommonTopBar(
                title = "长老大厅",
                onBackClick = actions::onNavigateUp,
                backgroundColor = ElderHallPalette.PageTop,
                backgroundBrush = topBrush,
                contentColor = ElderHallPalette.PrimaryText
            )

            // Takes the height left under the top bar, with 10dp padding on every side and a 10dp
            // gap between items.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(pageBg),
                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // initialized wins over loading: if both are true the content shows and no spinner
                // appears. If neither is true the list stays empty.
                if (state.initialized) {
                    item {
                        ElderHallHeroCard(
                            imageUrl = state.imageUrl,
                            title = state.title,
                            content = state.content
                        )
                    }

                    // LazyColumn keys must be unique, so a repeated npcCode in state.elders fails
                    // at runtime. Stable keys also keep each row's item state when the list is
                    // reordered.
                    items(state.elders, key = { it.npcCode }) { elder ->
                        ElderRow(
                            elder = elder,
                            onClick = { actions.onElderClick(elder) }
                        )
                    }

                    // The "exchange:" prefix keeps these keys apart from elder keys in the same
                    // list. For example, exchangeCode A1 becomes "exchange:A1" and cannot collide
                    // with an elder whose npcCode is "A1". exchangeCode must still be unique
                    // within exchangeEntries.
                    items(state.exchangeEntries, key = { "exchange:${it.exchangeCode}" }) { entry ->
                        ElderHallEntryCard(
                            title = entry.title,
                            subtitle = entry.subtitle,
                            onClick = { actions.onMedalExchangeClick(entry) }
                        )
                    }

                    // Gets the same actions object, so taps in the grid go through this screen's
                    // handler.
                    item {
                        TownFeatureGridSection(
                            actions = actions,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                } else if (state.loading) {
                    // Reached only while not initialized, so the spinner replaces the whole
                    // content rather than appearing beside it.
                    item {
                        ElderHallLoadingItem()
                    }
                }
            }
        }
    }
}

/**
 * Header card: a 92dp image on the left, with the title and a speech-bubble body beside it.
 */
@Composable
private fun ElderHallHeroCard(
    imageUrl: String,
    title: String,
    content: String
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(
            containerColor = ElderHallPalette.PanelSurface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
        border = BorderStroke(
            width = 1.dp,
            brush = Brush.linearGradient(
                listOf(
                    ElderHallPalette.AccentGold.copy(alpha = 0.82f),
                    ElderHallPalette.GoldOutline.copy(alpha = 0.30f),
                    ElderHallPalette.GoldOutline.copy(alpha = 0.72f)
                )
            )
        )
    ) {
        // This gradient is drawn inside the card's rounded shape, on top of the container colour.
        Row(
            modifier = Modifier
                .background(
                    Brush.verticalGradient(
                        listOf(
                            ElderHallPalette.HeroAmber,
                            ElderHallPalette.PanelWarm,
                            ElderHallPalette.PanelSurface
                        )
                    )
                )
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            NetworkImage(
                imageUrl = imageUrl,
                contentDescription = title,
                modifier = Modifier.size(92.dp)
            )
            // weight(1f) gives the text column all the width left after the 92dp image and the
            // 12dp gap.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title is kept to one line with an ellipsis. The body below has no line
                // limit, so the card grows to fit it.
                Text(
                    text = title,
                    color = ElderHallPalette.PrimaryText,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(modifier = Modifier.height(6.dp))
                // clip comes before background so the fill follows the 18dp corners. The border
                // reuses the same shape so the outline lines up with the fill.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(18.dp))
                        .background(ElderHallPalette.SpeechSurface)
                        .border(
                            width = 1.dp,
                            color = ElderHallPalette.GoldOutline.copy(alpha = 0.32f),
                            shape = RoundedCornerShape(18.dp)
                        )
                        .padding(horizontal = 10.dp, vertical = 8.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = content,
                        color = ElderHallPalette.BodyText,
                        fontSize = 13.sp,
                        lineHeight = 18.sp
                    )
                }
            }
        }
    }
}

/**
 * Each of the three lookups below maps dailyStatus to one colour. Example: "CHALLENGE_ONGOING"
 * gives a Jade accent, OngoingSurface and OngoingHighlight.
 */
@Composable
internal fun ElderRow(
    elder: ElderHallRow,
    onClick: () -> Unit
) {
    // The match is exact and case-sensitive. "IN_RETREAT" and any unlisted string both fall
    // through to the retreat colours.
    val accent = when (elder.dailyStatus) {
        "FREE_OPEN" -> ElderHallPalette.OpenGold
        "CHALLENGE_ONGOING" -> ElderHallPalette.Jade
        "CHALLENGED_TODAY" -> ElderHallPalette.CompletedCopper
        else -> ElderHallPalette.RetreatSilver
    }
    val stateSurface = when (elder.dailyStatus) {
        "FREE_OPEN" -> ElderHallPalette.OpenSurface
        "CHALLENGE_ONGOING" -> ElderHallPalette.OngoingSurface
        "CHALLENGED_TODAY" -> ElderHallPalette.ChallengedSurface
        else -> ElderHallPalette.RetreatSurface
    }
    val stateHighlight = when (elder.dailyStatus) {
        "FREE_OPEN" -> ElderHallPalette.OpenHighlight
        "CHALLENGE_ONGOING" -> ElderHallPalette.OngoingHighlight
        "CHALLENGED_TODAY" -> ElderHallPalette.ChallengedHighlight
        else -> ElderHallPalette.RetreatHighlight
    }
    // Only exactly "IN_RETREAT" turns this off, so an unlisted status gets retreat colours but
    // full emphasis. Example: "FREE_OPEN" gives 3dp elevation and border alphas 0.76/0.40/0.62,
    // while "IN_RETREAT" gives 1dp and 0.52/0.28/0.42.
    val emphasized = elder.dailyStatus != "IN_RETREAT"

    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = stateSurface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = if (emphasized) 3.dp else 1.dp),
        border = BorderStroke(
            width = 1.dp,
            brush = Brush.linearGradient(
                listOf(
                    accent.copy(alpha = if (emphasized) 0.76f else 0.52f),
                    accent.copy(alpha = if (emphasized) 0.40f else 0.28f),
                    accent.copy(alpha = if (emphasized) 0.62f else 0.42f)
                )
            )
        )
    ) {
        // The fill fades left to right from the highlight colour into the card's surface colour.
        Row(
            modifier = Modifier
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            stateHighlight,
                            stateSurface
                        )
                    )
                )
                .padding(horizontal = 12.dp, vertical = 9.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The image's contentDescription is the row title, so accessibility services read the
            // elder's name.
            NetworkImage(
                imageUrl = elder.iconUrl,
                contentDescription = elder.entryTitle,
                modifier = Modifier.size(60.dp)
            )
            Spacer(modifier = Modifier.width(6.dp))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // With weight on the title, the pill is measured first at its natural width.
                    // The title then takes what is left and ellipsizes, so a long name never
                    // pushes the pill out.
                    Text(
                        text = elder.entryTitle,
                        modifier = Modifier.weight(1f),
                        color = ElderHallPalette.PrimaryText,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // The pill uses the same accent as the card border, so its colour changes with
                    // dailyStatus in the same way.
                    StatusPill(
                        text = elder.dailyStatusText,
                        accent = accent
                    )
                }
                // The subtitle is limited to two lines, which keeps row heights bounded for long
                // text.
                Text(
                    text = elder.entrySubtitle,
                    color = ElderHallPalette.BodyText,
                    fontSize = 12.sp,
                    lineHeight = 17.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

/**
 * A 999dp corner radius is larger than half of any pill height here, so the ends are always fully
 * round.
 */
@Composable
private fun StatusPill(
    text: String,
    accent: Color
) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(accent)
            .border(1.dp, accent, RoundedCornerShape(999.dp))
            .padding(horizontal = 8.dp, vertical = 3.dp),
        contentAlignment = Alignment.Center
    ) {
        // Kept to one line with no overflow setting, so very long status text is clipped instead
        // of wrapping.
        Text(
            text = text,
            color = Color.White,
            fontSize = 10.5.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1
        )
    }
}

/**
 * Used for the medal exchange entries. Neither text has a line limit, so long subtitles make the
 * card taller.
 */
@Composable
internal fun ElderHallEntryCard(
    title: String,
    subtitle: String,
    onClick: () -> Unit
) {
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = ElderHallPalette.PanelSurface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
        border = BorderStroke(
            width = 1.dp,
            brush = Brush.horizontalGradient(
                listOf(
                    ElderHallPalette.ExchangeOutline,
                    ElderHallPalette.ExchangeOutline.copy(alpha = 0.26f)
                )
            )
        )
    ) {
        Column(
            modifier = Modifier
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            ElderHallPalette.ExchangeChampagne,
                            ElderHallPalette.PanelWarm,
                            ElderHallPalette.PanelSurface
                        )
                    )
                )
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = ElderHallPalette.AccentGold,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                text = subtitle,
                color = ElderHallPalette.SecondaryText,
                fontSize = 12.sp
            )
        }
    }
}

/**
 * Both branches draw the same placeholder drawable for a blank URL, while loading and on failure,
 * so all three cases look the same.
 */
@Composable
private fun NetworkImage(
    imageUrl: String,
    contentDescription: String,
    modifier: Modifier
) {
    // isBlank treats empty and whitespace-only URLs the same, so no load is started for them.
    if (imageUrl.isBlank()) {
        Image(
            painter = painterResource(Res.drawable.placeholder_64),
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = ContentScale.Fit
        )
    } else {
        TownAsyncImage(
            url = imageUrl,
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = ContentScale.Fit,
            placeholder = painterResource(Res.drawable.placeholder_64),
            error = painterResource(Res.drawable.placeholder_64)
        )
    }
}

/** The spinner shown while the hall's first load runs. */
@Composable
private fun ElderHallLoadingItem() {
    // The 48dp vertical padding gives the spinner some space below the top bar while nothing else
    // is shown.
    Box(Modifier.fillMaxWidth().padding(vertical = 48.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = ElderHallPalette.AccentGold)
    }
}
