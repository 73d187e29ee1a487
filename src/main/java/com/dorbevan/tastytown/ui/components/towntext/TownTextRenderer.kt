/*
 * Turns server-provided town text into a styled Compose AnnotatedString. A segment keeps its
 * action only when isStructurallyValid passes and the dispatcher supports it. A kept action makes
 * the segment a clickable link that calls dispatcher.dispatch, and it also changes the segment's
 * default color and weight. Colors come from palette tokens or "#RRGGBB" strings.
 */
package com.dorbevan.tastytown.ui.components.towntext

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle

import com.dorbevan.tastytown.data.network.model.TownTextActionDto
import com.dorbevan.tastytown.data.network.model.TownTextContentDto

fun buildTownTextAnnotatedString(
    content: TownTextContentDto,
    palette: TownTextPalette,
    dispatcher: TownTextActionDispatcher
): AnnotatedString {
    // Unknown schema versions fall back to plain concatenated text
    if (content.schemaVersion != 1) {
        // Styles and actions are dropped here, so segments render as unclickable text; an empty
        // segment list yields an empty string.
        return AnnotatedString(content.segments.joinToString("") { it.text })
    }
    return buildAnnotatedString {
        content.segments.forEachIndexed { index, segment ->
            val action = segment.action?.takeIf {
                it.isStructurallyValid() && dispatcher.supports(it)
            }
            val color = when (val token = segment.color) {
                null -> if (action != null) palette.link else palette.textPrimary
                "TEXT_PRIMARY" -> palette.textPrimary
                "TEXT_SECONDARY" -> palette.textSecondary
                "ACCENT" -> palette.accent
                "SUCCESS" -> palette.success
                "WARNING" -> palette.warning
                "DANGER" -> palette.danger
                "LINK" -> if (action != null) palette.link else palette.textPrimary
                "ORANGE_YELLOW" -> palette.orangeYellow
                // "#RRGGBB" tokens are parsed as opaque colors
                else -> if (token.matches(Regex("#[0-9a-fA-F]{6}")))
                    // For "#1A2B3C", drop(1) gives "1A2B3C", which becomes "FF1A2B3C" and is
                    // parsed in base 16, so the alpha byte is FF.
                    Color("FF${token.drop(1)}".toLong(16))
                else palette.textPrimary
            }
            val weight = if (segment.style == "EMPHASIS") FontWeight.SemiBold else FontWeight.Normal
            // Clickable segments are SemiBold whatever their style; other segments use SemiBold
            // only for EMPHASIS.
            val style = SpanStyle(color = color, fontWeight = if (action == null) weight else FontWeight.SemiBold)
            if (action == null) {
                withStyle(style) { append(segment.text) }
            } else {
                withLink(
                    LinkAnnotation.Clickable(
                        tag = "TOWN_TEXT_ACTION_${index}_${action.type}",
                        styles = TextLinkStyles(style = style),
                        linkInteractionListener = { dispatcher.dispatch(action) }
                    )
                ) { append(segment.text) }
            }
        }
    }
}

/**
 * Each known type accepts one fixed combination of fields, and unlisted types are rejected. For
 * example, OPEN_SCRATCH_CARD passes with targetCode "CARD_1" and no ids, but fails with lowercase
 * "card_1" or with any targetId set.
 */
fun TownTextActionDto.isStructurallyValid(): Boolean = when (type) {
    "OPEN_TOWN_ACTIVITY" -> targetId == null && recordId == null && targetCode?.isNotBlank() == true &&
        targetCode.length <= 64 && targetCode == targetCode.trim()
    "OPEN_SCRATCH_CARD" -> targetId == null && recordId == null &&
        targetCode?.matches(Regex("[A-Z0-9_]{1,64}")) == true
    "OPEN_PLAYER_KITCHENWARE", "OPEN_NEIGHBOR_DETAIL" ->
        targetId.isPositive() && targetCode == null && recordId == null
    "OPEN_FRIEND_CHEF_BATTLE_RECORD", "OPEN_HALL_CHEF_BATTLE_RECORD" ->
        recordId.isPositive() && targetId == null && targetCode == null
    "OPEN_ELDER_HALL", "OPEN_GOOD_DAY", "OPEN_BAR_DARTS_GAME",
    "OPEN_BAR_CUP_GUESS_GAME", "OPEN_BAR_RPS_GAME",
    "OPEN_COOKING_CONTEST", "OPEN_INGREDIENT_BATTLE",
    "OPEN_CHEF_BATTLE_LOBBY", "OPEN_MARKET", "OPEN_MARKET_RESERVE",
    "OPEN_WEATHER", "OPEN_TEMPLE_UPPER", "OPEN_TEMPLE_MIDDLE",
    "OPEN_TEMPLE_LOWER", "OPEN_GEM_SHOP" ->
        targetId == null && targetCode == null && recordId == null
    else -> false
}

/**
 * Null, zero and negative ids are all treated as invalid.
 */
private fun Long?.isPositive(): Boolean = this != null && this > 0L
