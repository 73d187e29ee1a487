/*
 * Renders one town-activity venue as a themed card: a header with the NPC icon and greeting, then
 * clickable rows for the venue's supply, submit and battle entries. TownActivityVenueSection reads
 * TownActivityVenueUiState and picks a palette from the page code. Each row's click goes to
 * TownActivityVenueActions: supply and submit rows pass their exchangeCode, and battle rows pass
 * their sceneCode. The private NpcRequestCard maps one palette onto the shared
 * TempleExchangeEntryCard, and ChallengeTypeTag draws the pill label used as a battle row's
 * leading content.
 */
package com.dorbevan.tastytown.ui.townactivity.sections

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.temple.TempleExchangeEntryCard
import com.dorbevan.tastytown.ui.temple.TempleExchangeLeading
import com.dorbevan.tastytown.ui.townactivity.actions.TownActivityVenueActions
import com.dorbevan.tastytown.ui.townactivity.shared.TownActivityEntryPalette
import com.dorbevan.tastytown.ui.townactivity.shared.townActivityVenueTheme
import com.dorbevan.tastytown.ui.townactivity.state.TownActivityVenueUiState

import androidx.compose.ui.graphics.Color
import org.jetbrains.compose.resources.painterResource

/**
 * The guards run in a fixed order: a blank page code, then an error, then a missing venue, then
 * three empty lists. Each one returns before the card is drawn, so only a loaded, non-empty venue
 * produces the card.
 */
@Composable
fun TownActivityVenueSection(
    state: TownActivityVenueUiState,
    actions: TownActivityVenueActions
) {
    // This check comes before the error check, so an error on a blank page shows nothing at all.
    if(state.pageCode.isBlank()) return
    // An error replaces the card with the message and a retry button wired to actions.loadPage.
    // The button is disabled while state.loading is true, so a reload cannot be started again
    // while one is running. The return stops the venue from drawing even when a stale venue is
    // still in state.
    state.error?.let { error ->
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = error,
                color = MaterialTheme.colorScheme.error
            )
            TextButton(
                onClick = actions::loadPage,
                enabled = !state.loading
            ) {
            }
        }
        return
    }

    // A null venue without an error draws nothing, for example before the first load finishes.
    val venue = state.venue ?: return
    val battleEntries = venue.battleEntries

    // One non-empty list is enough to show the card. A venue with a greeting but no entries stays
    // hidden.
    if(
        venue.supplyEntries.isEmpty()
        && venue.submitEntries.isEmpty()
        && battleEntries.isEmpty()
    ) return

    // The theme depends only on pageCode. It supplies the card surface, outline, gradient start
    // and text colours, plus the separate exchange and battle palettes used by the rows.
    val theme = townActivityVenueTheme(state.pageCode)
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(
            containerColor = theme.surface
        ),
        border = BorderStroke(1.dp, theme.outline)
    ) {
        // The gradient runs from theme.start at the top to theme.surface, the same colour as the
        // card container, so the bottom blends into the card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(theme.start, theme.surface)
                    )
                )
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The same placeholder drawable is used while loading and on failure, so a broken
                // icon URL still fills the 64.dp slot.
                TownAsyncImage(
                    url = venue.npc.iconUrl,
                    contentDescription = venue.npc.name,
                    modifier = Modifier.size(64.dp),
                    contentScale = ContentScale.Fit,
                    placeholder = painterResource(Res.drawable.placeholder_64),
                    error = painterResource(Res.drawable.placeholder_64)
                )
                // weight(1f) gives the text all the row width left over after the 64.dp icon and
                // the 12.dp gap.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(3.dp)
                ) {
                    // The heading is the greeting when there is one, otherwise the activity name.
                    // For example, an empty greeting makes the activity name the heading, and the
                    // check below then skips the subtitle so the name is not shown twice.
                    Text(
                        text = venue.npcGreeting.ifEmpty { venue.activityName },
                        color = theme.heading,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                    if(venue.npcGreeting.isNotEmpty()) {
                        Text(
                            text = venue.activityName,
                            color = theme.secondary,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }

            // Supply and submit rows look the same, with the exchange palette and
            // TempleExchangeLeading. They differ only in which action receives the entry's
            // exchangeCode.
            venue.supplyEntries.forEach { entry ->
                NpcRequestCard(
                    title = entry.title,
                    description = entry.subtitle,
                    palette = theme.exchange,
                    subtitleColor = theme.secondary,
                    leading = {
                        TempleExchangeLeading(
                            entry = entry,
                            containerStart = theme.exchange.start,
                            titleColor = theme.exchange.accent,
                            outline = theme.exchange.outline
                        )
                    },
                    onClick = {
                        actions.openSupply(entry.exchangeCode)
                    }
                )
            }

            venue.submitEntries.forEach { entry ->
                NpcRequestCard(
                    title = entry.title,
                    description = entry.subtitle,
                    palette = theme.exchange,
                    subtitleColor = theme.secondary,
                    leading = {
                        TempleExchangeLeading(
                            entry = entry,
                            containerStart = theme.exchange.start,
                            titleColor = theme.exchange.accent,
                            outline = theme.exchange.outline
                        )
                    },
                    onClick = {
                        actions.openSubmit(entry.exchangeCode)
                    }
                )
            }

            // Battle rows use the battle palette and a type tag instead of the exchange leading,
            // and their click passes sceneCode rather than an exchange code.
            battleEntries.forEach { guide ->
                NpcRequestCard(
                    title = guide.title,
                    description = guide.description,
                    palette = theme.battle,
                    subtitleColor = theme.secondary,
                    leading = {
                        ChallengeTypeTag(
                            label = guide.typeLabel,
                            palette = theme.battle
                        )
                    },
                    onClick = {
                        actions.openBattle(guide.sceneCode)
                    }
                )
            }
        }
    }
}

/**
 * Passes palette.accent as both the title colour and the action colour, so a row's title and its
 * action share one accent. The subtitle colour comes from the venue theme rather than from the
 * palette.
 */
@Composable
private fun NpcRequestCard(
    title: String,
    description: String,
    palette: TownActivityEntryPalette,
    subtitleColor: Color,
    leading: @Composable () -> Unit,
    onClick: () -> Unit
) {
    TempleExchangeEntryCard(
        title = title,
        description = description,
        onClick = onClick,
        leading = leading,
        containerColor = palette.surface,
        containerStart = palette.start,
        outlineColor = palette.outline,
        titleColor = palette.accent,
        actionColor = palette.accent,
        subtitleColor = subtitleColor
    )
}

/**
 * The 999.dp corner radius is larger than half of any height this tag reaches, so both ends are
 * fully rounded into a pill. The label is wrapped in brackets, so "Boss" is shown as "[Boss]".
 */
@Composable
private fun ChallengeTypeTag(
    label: String,
    palette: TownActivityEntryPalette
) {
    Surface(
        shape = RoundedCornerShape(999.dp),
        color = palette.start,
        border = BorderStroke(1.dp, palette.outline)
    ) {
        Text(
            text = "[$label]",
            modifier = Modifier.padding(
                horizontal = 10.dp,
                vertical = 6.dp
            ),
            color = palette.accent,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.SemiBold
        )
    }
}
