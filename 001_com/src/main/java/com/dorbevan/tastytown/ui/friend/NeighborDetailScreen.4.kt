package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.friend.contract.FriendChefBattleStatus
import com.dorbevan.tastytown.ui.friend.shared.FriendNotificationBadge
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton
import com.dorbevan.tastytown.ui.neighbor.state.NeighborRelationship

// The row of action buttons for a neighbor, chosen by the neighbor's relationship.
@Composable
private fun neighborOpsBarContent(
    relationship: NeighborRelationship,
    onOpenRestaurantDetail: () -> Unit,
    onViewCookware: () -> Unit,
    onOpenBattleHall: () -> Unit,
    onViewFriendDetail: () -> Unit,
    chefBattle: FriendChefBattleStatus,
    onBattle: () -> Unit,
    onAddFriend: () -> Unit,
    canUnblock: Boolean,
    blacklistOperating: Boolean,
    onRemoveBlacklist: () -> Unit,
    friendApplying: Boolean,
    friendApplyStatus: String,
) {
    // Every button gets weight 1f, so the width is shared equally among the buttons a branch
    // emits: three, or two for a blacklisted neighbor without unblock rights.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        when (relationship) {
            // On your own page, the battle-hall entry takes the place of a challenge button, and
            // no friend action is offered.
            NeighborRelationship.Self -> {
                FlatPillButton(
                    text = "餐厅详情",
                    modifier = Modifier.weight(1f),
                    onClick = onOpenRestaurantDetail,
                    height = 32.dp,
                    backgroundColor = Color(0xFFE3F1FF).copy(alpha = 0.95f),
                    borderColor = Color(0xFF1B5D8A).copy(alpha = 0.12f),
                    contentColor = Color(0xFF124A73),
                )

                FlatPillButton(
                    text = "查看厨具",
                    modifier = Modifier.weight(1f),
                    onClick = onViewCookware,
                    height = 32.dp,
                    backgroundColor = Color(0xFFFFC07A).copy(alpha = 0.96f),
                    borderColor = Color(0xFFC14E00).copy(alpha = 0.16f),
                    contentColor = Color(0xFF7A2F10).copy(alpha = 0.95f),
                )

                FlatPillButton(
                    text = "赛厨大厅",
                    modifier = Modifier.weight(1f),
                    onClick = onOpenBattleHall,
                    height = 32.dp,
                    backgroundColor = Color(0xFFFFD9A1).copy(alpha = 0.95f),
                    borderColor = Color(0xFF6B3F14),
                    contentColor = Color(0xFF6B3F14),
                )
            }

            NeighborRelationship.Friend -> {
                FlatPillButton(
                    text = "查看好友详情",
                    modifier = Modifier.weight(1f),
                    onClick = onViewFriendDetail,
                    height = 32.dp,
                    backgroundColor = Color(0xFFE3F1FF).copy(alpha = 0.95f),
                    borderColor = Color(0xFF1B5D8A).copy(alpha = 0.12f),
                    contentColor = Color(0xFF124A73),
                )

                FlatPillButton(
                    text = "查看厨具",
                    modifier = Modifier.weight(1f),
                    onClick = onViewCookware,
                    height = 32.dp,
                    backgroundColor = Color(0xFFFFC07A).copy(alpha = 0.96f),
                    borderColor = Color(0xFFC14E00).copy(alpha = 0.16f),
                    contentColor = Color(0xFF7A2F10).copy(alpha = 0.95f),
                )

                // Both the label and the enabled state come from chefBattle, so friends, strangers
                // and blacklisted neighbors show the same battle state.
                FlatPillButton(
                    text = chefBattleButtonText(chefBattle),
                    modifier = Modifier.weight(1f),
                    onClick = onBattle,
                    height = 32.dp,
                    enabled = chefBattle.button.enabled,
                    emphasized = true,
                    backgroundColor = Color(0xFFBFEFE6).copy(alpha = 0.96f),
                    borderColor = Color(0xFF167D6A).copy(alpha = 0.14f),
                    contentColor = Color(0xFF0F5F50).copy(alpha = 0.96f),
                )
            }

            // Same cookware and battle buttons as a friend, with the friend-request button in
            // place of friend details.
            NeighborRelationship.Stranger -> {
                // The Box takes the weighted slot instead of the button, so the badge can overlay
                // the button while the row still splits width evenly.
                Box(modifier = Modifier.weight(1f)) {
                    // The in-flight flag is checked before the stored status, so while a request
                    // is being sent the applying label shows whatever the last status was. Any
                    // other status, including an unrecognized one, falls back to the add-friend
                    // label.
                    val collapsedLabel = when {
                        friendApplying -> "申请中"
                        friendApplyStatus == "PENDING" -> "已申请"
                        friendApplyStatus == "INCOMING_PENDING" -> "处理申请"
                        else -> "加为好友"
                    }
                    // Stays enabled for INCOMING_PENDING, so the same onAddFriend callback also
                    // handles a request from this neighbor. It is disabled only while sending or
                    // once our own request is PENDING.
                    FlatPillButton(
                        text = collapsedLabel,
                        modifier = Modifier.fillMaxWidth(),
                        onClick = onAddFriend,
                        height = 32.dp,
                        enabled = !friendApplying && friendApplyStatus != "PENDING",
                        backgroundColor = Color(0xFFE2F4E7).copy(alpha = 0.95f),
                        borderColor = Color(0xFF2B6B3C).copy(alpha = 0.12f),
                        contentColor = Color(0xFF1F5A33),
                    )

                    // Shows a dot when an incoming request is waiting to be handled.
                    FriendNotificationBadge(
                        if (!friendApplying && friendApplyStatus == "INCOMING_PENDING") 1 else 0,
                        4.dp,
                    )
                }

                FlatPillButton(
                    text = "查看厨具",
                    modifier = Modifier.weight(1f),
                    onClick = onViewCookware,
                    height = 32.dp,
                    backgroundColor = Color(0xFFFFC07A).copy(alpha = 0.96f),
                    borderColor = Color(0xFFC14E00).copy(alpha = 0.16f),
                    contentColor = Color(0xFF7A2F10).copy(alpha = 0.95f),
                )

                FlatPillButton(
                    text = chefBattleButtonText(chefBattle),
                    modifier = Modifier.weight(1f),
                    onClick = onBattle,
                    height = 32.dp,
                    enabled = chefBattle.button.enabled,
                    emphasized = true,
                    backgroundColor = Color(0xFFBFEFE6).copy(alpha = 0.96f),
                    borderColor = Color(0xFF167D6A).copy(alpha = 0.14f),
                    contentColor = Color(0xFF0F5F50).copy(alpha = 0.96f),
                )
            }

            NeighborRelationship.Blacklisted -> {
                // Always disabled for a blacklisted neighbor. It keeps the add-friend slot in the
                // same place as in the stranger row.
                FlatPillButton(
                    text = "加为好友",
                    modifier = Modifier.weight(1f),
                    onClick = onAddFriend,
                    height = 32.dp,
                    enabled = false,
                    backgroundColor = Color(0xFFE2F4E7).copy(alpha = 0.95f),
                    borderColor = Color(0xFF2B6B3C).copy(alpha = 0.12f),
                    contentColor = Color(0xFF1F5A33),
                )

                // Without canUnblock the row has two buttons instead of three, and each widens to
                // half the row because all use weight 1f.
                if (canUnblock) {
                    val removeLabel = if (blacklistOperating) "处理中" else "解除拉黑"

                    // Disabled while blacklistOperating is true, so onRemoveBlacklist can't be
                    // triggered again until the current operation finishes.
                    FlatPillButton(
                        text = removeLabel,
                        modifier = Modifier.weight(1f),
                        onClick = onRemoveBlacklist,
                        height = 32.dp,
                        enabled = !blacklistOperating,
                        backgroundColor = Color(0xFFFFE0D8).copy(alpha = 0.95f),
                        borderColor = Color(0xFFB33922).copy(alpha = 0.16f),
                        contentColor = Color(0xFF8A2F15),
                    )
                }

                FlatPillButton(
                    text = chefBattleButtonText(chefBattle),
                    modifier = Modifier.weight(1f),
                    onClick = onBattle,
                    height = 32.dp,
                    enabled = chefBattle.button.enabled,
                    emphasized = true,
                    backgroundColor = Color(0xFFBFEFE6).copy(alpha = 0.96f),
                    borderColor = Color(0xFF167D6A).copy(alpha = 0.14f),
                    contentColor = Color(0xFF0F5F50).copy(alpha = 0.96f),
                )
            }
        }
    }
}
