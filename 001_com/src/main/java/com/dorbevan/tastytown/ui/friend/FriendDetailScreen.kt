package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.allDrawableResources
import com.dorbevan.tastytown.resources.street_new_user
import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions
import com.dorbevan.tastytown.ui.friend.shared.UnavailablePlayerContent
import com.dorbevan.tastytown.ui.friend.state.FriendDetailUiState

@Composable
fun FriendDetailScreen(
    targetRestId: Long,
    expandHonorsOnEnter: Boolean = false,
    state: FriendDetailUiState,
    actions: FriendDetailActions
) {
    // Keyed on Unit, so this runs once per entry into composition; a later change to targetRestId
    // or expandHonorsOnEnter does not re-run onEnter.
    LaunchedEffect(Unit) {
        actions.onEnter(targetRestId, expandHonorsOnEnter)
    }
    DisposableEffect(Unit) {
        friendDetailDisposableEffect(actions, this)
    }
    // Always enabled and returns true, so back is consumed here and routed to onNavigateUp.
    BackHandlerCompat(true) {
        actions.onNavigateUp()
        true
    }

    // Anything other than exactly "AVAILABLE" shows the unavailable view and returns early; the
    // effects above are already registered, so onEnter still fires.
    if (state.availability != "AVAILABLE") {
        UnavailablePlayerContent(
            state.availability,
            actions::onNavigateUp
        )
        return
    }

    val pageBgBrush = remember {
        Brush.verticalGradient(
            colors = listOf(
                Color(0xFFFFF4E2),
                Color(0xFFFFF0DE),
                Color(0xFFFFF6EC)
            )
        )
    }

    Surface(color = MaterialTheme.colorScheme.background) {
        friendDetailPage(pageBgBrush, state, actions, targetRestId, expandHonorsOnEnter)
    }
}

@Composable
private fun IdentityCard(
    state: FriendDetailUiState,
    actions: FriendDetailActions,
    expandHonorsOnEnter: Boolean
) {
    val ui = state.identity
    val strong = SpanStyle(color = MaterialTheme.colorScheme.primary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    val sourceSeparator = SpanStyle(color = Color(0xFF6B4D34).copy(alpha = 0.88f), fontWeight = FontWeight.SemiBold)
    val prestigeText = ui.prestigeText
    val starLevel = ui.starLevel
    
    val chefPowerText = ui.chefPowerText
    // For example, oilMl 30 and oilCapacityMl 100 give "30/100".
    val oilText = "${ui.oilMl}/${ui.oilCapacityMl}"
    // A streetCode with no matching drawable falls back to the new-user street icon.
    val streetIcon = Res.allDrawableResources[ui.streetCode] ?: Res.drawable.street_new_user
    // Empty or whitespace-only names fall back to fixed labels.
    val ownerDisplayName = ui.ownerName.ifBlank { "好友玩家" }
    val restaurantDisplayName = ui.restaurantName.ifBlank { "好友小馆" }
    
    // Only the first two "/"-separated parts are shown. "A / B / C" gives "A" and "B". Text
    // without "/" gives an empty second part, but the separator is still drawn.
    val goldenDishParts = ui.goldenDishText.split("/")
    val putaoName = goldenDishParts.getOrNull(0)?.trim().orEmpty()
    val guanjunName = goldenDishParts.getOrNull(1)?.trim().orEmpty()
    val GoldenDishText = buildAnnotatedString {
        withStyle(strong) { append(putaoName) }
        withStyle(sourceSeparator) { append("/") }
        withStyle(strong) { append(guanjunName) }
    }

    // Same split rule as the golden dish: a missing rarity leaves a trailing "/".
    val featuredDishParts = ui.featuredDishText.split("/")
    val featuredDishName = featuredDishParts.getOrNull(0)?.trim().orEmpty()
    val featuredDishRarity = featuredDishParts.getOrNull(1)?.trim().orEmpty()
    val FeaturedDishText = buildAnnotatedString {
        withStyle(strong) { append(featuredDishName) }
        withStyle(sourceSeparator) { append("/") }
        withStyle(strong) { append(featuredDishRarity) }
    }

    FriendCardShell {
        identityCardBody(
            ui,
            ownerDisplayName,
            restaurantDisplayName,
            streetIcon,
            prestigeText,
            starLevel,
            chefPowerText,
            oilText,
            actions,
            GoldenDishText,
            FeaturedDishText,
            state,
            expandHonorsOnEnter
        )
    }
}

private val CardShape = RoundedCornerShape(20.dp)
private val SlotShape = RoundedCornerShape(14.dp)
private val StrokeColor = Color.Black.copy(alpha = 0.06f)
