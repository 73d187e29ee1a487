/*
 * Turns restaurant activity segments into a clickable AnnotatedString by converting each one into
 * a town-text segment DTO for the shared town-text builder. A segment's kind chooses a style,
 * plain or emphasis, and a color token or hex value. Segments with an action also carry a
 * TownTextActionDto. Clicks come back through a dispatcher that maps the DTO back to the original
 * RestaurantActivityAction and forwards it to onClickAction.
 */
package com.dorbevan.tastytown.ui.home.shared

import androidx.compose.ui.text.AnnotatedString

import com.dorbevan.tastytown.data.network.model.TownTextActionDto
import com.dorbevan.tastytown.data.network.model.TownTextContentDto
import com.dorbevan.tastytown.data.network.model.TownTextSegmentDto
import com.dorbevan.tastytown.ui.components.towntext.TownTextActionDispatcher
import com.dorbevan.tastytown.ui.components.towntext.TownTextNavigationActionDispatcher
import com.dorbevan.tastytown.ui.components.towntext.TownTextPalette
import com.dorbevan.tastytown.ui.components.towntext.buildTownTextAnnotatedString
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityAction
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityContentSegment
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityContentSegmentKind

fun buildRestaurantActivityText(
    segments: List<RestaurantActivityContentSegment>,
    onClickAction: (RestaurantActivityAction) -> Unit,
): AnnotatedString {
    // Keys are the converted DTOs, so lookups rely on TownTextActionDto equality. Segments with
    // equal DTOs collapse to one entry, and toMap keeps the later one.
    val actionByDto = segments
        .mapNotNull { segment ->
            val action = segment.action ?: return@mapNotNull null
            action.toTownTextAction() to action
        }
        .toMap()

    // Only used to check which actions are navigable; navigation itself is a no-op here.
    val navigation = TownTextNavigationActionDispatcher { }

    val actionDispatcher = object : TownTextActionDispatcher {
        override fun supports(action: TownTextActionDto): Boolean {
            // Both checks must pass. An action missing from the map, or one the navigation
            // dispatcher does not recognise, is not treated as clickable.
            return action in actionByDto && navigation.supports(action)
        }

        override fun dispatch(action: TownTextActionDto) {
            // Rechecking here means a dispatch for an unsupported action does nothing instead of
            // calling onClickAction.
            if (supports(action)) {
                actionByDto[action]?.let(onClickAction)
            }
        }
    }

    return buildTownTextAnnotatedString(TownTextContentDto(
        schemaVersion = 1,
        segments = segments.map { segment ->
            TownTextSegmentDto(
                text = segment.text,
                style = if (segment.kind == RestaurantActivityContentSegmentKind.Plain) "PLAIN" else "EMPHASIS",
                color = when (segment.kind) {
                    // An accent segment with an action is colored LINK so it reads as clickable.
                    // Without an action it stays ACCENT.
                    RestaurantActivityContentSegmentKind.Accent -> if (segment.action == null) "ACCENT" else "LINK"
                    RestaurantActivityContentSegmentKind.Gain -> "ORANGE_YELLOW"
                    // PlayerName is the only kind given a literal hex color rather than a named
                    // token.
                    RestaurantActivityContentSegmentKind.PlayerName -> "#A15F2D"
                    RestaurantActivityContentSegmentKind.ResultDraw -> "TEXT_SECONDARY"
                    RestaurantActivityContentSegmentKind.ResultLoss -> "DANGER"
                    RestaurantActivityContentSegmentKind.ResultWin -> "SUCCESS"
                    // Plain segments pass a null color, leaving the color choice to the builder.
                    RestaurantActivityContentSegmentKind.Plain -> null
                },
                action = segment.action?.toTownTextAction(),
            )
        },
    ),
        palette = TownTextPalette.Default,
        dispatcher = actionDispatcher,
    )
}

/**
 * Maps each action variant to a type string plus its id, if it has one. The when is an expression
 * over every variant, so a new RestaurantActivityAction variant needs a branch here.
 */
fun RestaurantActivityAction.toTownTextAction(): TownTextActionDto {
    return when (this) {
        // IngredientBattle has no id, so its DTO carries only a type.
        RestaurantActivityAction.IngredientBattle ->
            TownTextActionDto(type = "OPEN_INGREDIENT_BATTLE")
        is RestaurantActivityAction.FriendChefBattleRecordDetail ->
            TownTextActionDto(
                type = "OPEN_FRIEND_CHEF_BATTLE_RECORD",
                recordId = recordId,
            )
        is RestaurantActivityAction.HallChefBattleRecordDetail ->
            TownTextActionDto(
                type = "OPEN_HALL_CHEF_BATTLE_RECORD",
                recordId = recordId,
            )
        is RestaurantActivityAction.NeighborDetail ->
            TownTextActionDto(
                type = "OPEN_NEIGHBOR_DETAIL",
                targetId = targetRestId,
            )
    }
}
