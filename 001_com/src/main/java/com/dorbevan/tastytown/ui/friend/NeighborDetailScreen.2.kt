package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions
import com.dorbevan.tastytown.ui.friend.contract.FriendChefBattleStatus
import com.dorbevan.tastytown.ui.home.shared.IconTitleValue as CommonIconTitleValue
import com.dorbevan.tastytown.ui.neighbor.state.NeighborRelationship
import com.dorbevan.tastytown.ui.neighbor.state.NeighborUiState
import org.jetbrains.compose.resources.DrawableResource

@Composable
private fun NeighborOpsBar(
    relationship: NeighborRelationship,
    friendApplying: Boolean,
    friendApplyStatus: String,
    blacklistOperating: Boolean,
    canUnblock: Boolean,
    chefBattle: FriendChefBattleStatus,
    onOpenRestaurantDetail: () -> Unit,
    onViewCookware: () -> Unit,
    onOpenBattleHall: () -> Unit,
    onViewFriendDetail: () -> Unit,
    onAddFriend: () -> Unit,
    onRemoveBlacklist: () -> Unit,
    onBattle: () -> Unit,
) {
    FriendCardShell {
        when (relationship) {
            NeighborRelationship.Friend -> {
                Box(Modifier.fillMaxWidth()) {
                    CoopButton(
                        kind = CoopButtonKind.Battle,
                        text = chefBattleButtonText(chefBattle),
                        modifier = Modifier.fillMaxWidth(),
                        onClick = onBattle
                    )
                }
            }
            NeighborRelationship.Stranger -> {
                // Any status other than "pendingRequest" or "pendingHandle" counts as not yet
                // applied, including an empty one. While applied, or while a request is in flight,
                // the button stays disabled so a second request cannot be sent.
                val applied = friendApplyStatus in setOf("pendingRequest", "pendingHandle")
                CoopButton(
                    kind = CoopButtonKind.Balance,
                    text = if (applied) "已发起申请" else "申为好友",
                    modifier = Modifier.fillMaxWidth().height(36.dp),
                    enabled = !friendApplying && !applied,
                    loading = friendApplying,
                    loadingText = "申友中",
                    onClick = onAddFriend
                )
            }
            // Unblocking needs both no blacklist operation in progress and canUnblock. Either one
            // alone keeps the button disabled.
            NeighborRelationship.Blacklisted -> {
                Box(Modifier.fillMaxWidth()) {
                    CoopButton(
                        kind = CoopButtonKind.Danger,
                        text = "解除拉黑",
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !blacklistOperating && canUnblock,
                        onClick = onRemoveBlacklist
                    )
                }
            }
            // A player's own restaurant gets the card shell with no action inside.
            NeighborRelationship.Self -> Unit
        }
    }
}

/**
 * The server's label is shown only when the button is enabled, and a blank label falls back to
 * "切磋". When disabled, the server text is ignored.
 */
private fun chefBattleButtonText(chefBattle: FriendChefBattleStatus): String =
    if (chefBattle.button.enabled) chefBattle.button.text.ifBlank { "切磋" } else "不可切磋"

@Composable
private fun IdentityPill(role: NeighborRelationship) {
    val shape = RoundedCornerShape(6.dp)
    // Self and Friend share the same colours and differ only in label.
    val (bg, fg, text) = when (role) {
        NeighborRelationship.Self -> Triple(Color(0xFFE6F3FF).copy(alpha = 0.92f), FriendsUiPalette.openFg.copy(alpha = 0.92f), "自己")
        NeighborRelationship.Friend -> Triple(Color(0xFFE6F3FF).copy(alpha = 0.92f), FriendsUiPalette.openFg.copy(alpha = 0.92f), "好友")
        NeighborRelationship.Stranger -> Triple(Color(0xFFE9EEF6).copy(alpha = 0.92f), Color(0xFF2F4A6A).copy(alpha = 0.92f), "街坊")
        NeighborRelationship.Blacklisted -> Triple(Color(0xFFFFE2E0).copy(alpha = 0.92f), Color(0xFF8A2F15).copy(alpha = 0.92f), "黑名单")
    }
    Box(
        modifier = Modifier
            .height(IDENTITY_LABEL_HEIGHT)
            .clip(shape)
            .background(bg)
            .border(1.dp, Color.Black.copy(alpha = 0.06f), shape)
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        // The small upward offset nudges the text so it sits centered in the fixed-height pill.
        Text(
            text = text,
            color = fg,
            fontSize = 11.sp,
            lineHeight = 12.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.offset(y = (-0.5).dp)
        )
    }
}

@Composable
private fun IconTitleValue(
    icon: DrawableResource,
    title: String,
    value: String,
    modifier: Modifier = Modifier
) {
    // The plain string is wrapped into an unstyled AnnotatedString for the shared component.
    CommonIconTitleValue(icon, title, AnnotatedString(value), modifier)
}

/**
 * onDisposeNeighborDetail runs once, when the effect leaves composition.
 */
private fun NeighborDetailActions.neighborDetailScreenDisposeEffect(
    disposableEffect: DisposableEffectScope
): DisposableEffectResult = disposableEffect.onDispose { onDisposeNeighborDetail() }

/**
 * The students sheet is closed before navigating, so the new neighbor detail for the learner's
 * restaurant opens without that sheet.
 */
private fun NeighborDetailActions.openLearnerDetail(learnerRestId: Long) {
    closeClassroomStudentsSheet()
    navigateTo(Screen.NeighborDetail(learnerRestId))
}
