package com.dorbevan.tastytown.ui.friend

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.allDrawableResources
import com.dorbevan.tastytown.resources.street_new_user
import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions
import com.dorbevan.tastytown.ui.friend.shared.UnavailablePlayerContent
import com.dorbevan.tastytown.ui.neighbor.state.NeighborUiState

@Composable
fun NeighborDetailScreen(
    neighborId: Long,
    expandHonorsOnEnter: Boolean = false,
    state: NeighborUiState,
    actions: NeighborDetailActions
) {
    // Keyed on Unit, so this runs once per entry into composition; a later change of neighborId
    // does not run it again.
    LaunchedEffect(Unit) { actions.onEnterNeighbor(neighborId) }
    DisposableEffect(Unit) {
        object : DisposableEffectResult {
            /**
             * Pairs with onEnterNeighbor: runs when the screen leaves composition, including when
             * back navigation removes it.
             */
            override fun dispose() {
                actions.onLeaveNeighbor()
            }
        }
    }

    BackHandlerCompat(enabled = true) {
        actions.onBack()
        // True marks the back event as consumed.
        true
    }

    // 检查状态
    val availability = state.availability
    // Any value other than "AVAILABLE" shows the fallback and skips the detail layout. The enter
    // and leave effects above still run.
    if (availability != "AVAILABLE") {
        UnavailablePlayerContent(
            availability = availability,
            onBack = actions::onBack
        )
        return
    }
    // Remembered so the gradient is not rebuilt on every recomposition.
    val pageBgBrush = remember {
        Brush.verticalGradient(
            colors = listOf(
                Color(0xFFFFF4E2),
                Color(0xFFFFF0DE),
                Color(0xFFFFF6EC)
            )
        )
    }

    Surface(
        color = MaterialTheme.colorScheme.background
    ) {
        neighborDetailContent(pageBgBrush, state, actions, expandHonorsOnEnter)
    }
}

@Composable
private fun IdentityCard(
    state: NeighborUiState,
    actions: NeighborDetailActions,
    expandHonorsOnEnter: Boolean
) {
    val ui = state.identity
    val heading = MaterialTheme.colorScheme.primary
    val highlightStyle = SpanStyle(color = heading, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    val dividerStyle = SpanStyle(color = Color(0xFF6B4D34).copy(alpha = 0.88f), fontWeight = FontWeight.SemiBold)
    val streetDrawableResourceById = Res.allDrawableResources
    // A street code with no matching drawable falls back to the new-user street icon.
    val streetIcon = streetDrawableResourceById[ui.streetCode] ?: Res.drawable.street_new_user

    // 1. 数据缺省值处理
    val ownerDisplayName = ui.ownerName.ifBlank { "小镇玩家" }
    val restaurantDisplayName = ui.restaurantName.ifBlank { "玩家小馆" }
    val prestigeText1 = ui.prestigeText.ifBlank { "0" }
    val chefPowerText1 = ui.chefPowerText.ifBlank { "0.0" }
    // Blank text is derived from the status code. Anything other than "CLOSED", including blank,
    // reads as open.
    val operationStatusText1 = ui.operationStatusText.ifBlank { 
        if (ui.operationStatus == "CLOSED") "已打烊" else "营业中" 
    }

    val operationStatusBg = if (ui.operationStatus == "CLOSED") {
        Color(0xFFFFD0B8).copy(alpha = 0.98f)
    } else {
        Color(0xFFDFF5D5).copy(alpha = 0.95f)
    }
    val operationStatusFg = if (ui.operationStatus == "CLOSED") {
        Color(0xFF8A2F15)
    } else {
        Color(0xFF216C3A)
    }

    // "左/右" 形式的文本：两侧加粗，分隔符使用柔和样式
    val goldenParts = ui.goldenDishText.split("/")
    val goldenLeft = goldenParts.getOrNull(0)?.trim().orEmpty()
    val goldenRight = goldenParts.getOrNull(1)?.trim().orEmpty()
    val goldenDishText1 = buildAnnotatedString {
        withStyle(highlightStyle) {
            append(goldenLeft)
        }
        withStyle(dividerStyle) {
            append("/")
        }
        withStyle(highlightStyle) {
            append(goldenRight)
        }
    }

    val featuredParts = ui.featuredDishText.split("/")
    val featuredLeft = featuredParts.getOrNull(0)?.trim().orEmpty()
    val featuredRight = featuredParts.getOrNull(1)?.trim().orEmpty()
    val featuredDishText1 = buildAnnotatedString {
        withStyle(highlightStyle) {
            append(featuredLeft)
        }
        withStyle(dividerStyle) {
            append("/")
        }
        withStyle(highlightStyle) {
            append(featuredRight)
        }
    }

    FriendCardShell {
        identityCardContent(
            ui,
            ownerDisplayName,
            operationStatusText1,
            operationStatusBg,
            operationStatusFg,
            restaurantDisplayName,
            state,
            streetIcon,
            prestigeText1,
            chefPowerText1,
            goldenDishText1,
            featuredDishText1,
            expandHonorsOnEnter,
            actions
        )
    }
}
