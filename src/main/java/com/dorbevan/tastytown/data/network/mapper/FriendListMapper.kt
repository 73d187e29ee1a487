/*
 * Converts network responses for a friend list page, a friend's chef battle status and a challenge
 * post into UI contract objects, replacing blank text with fixed defaults and clamping numbers
 * into valid ranges. The page mapper merges the response into the current tab state and, for each
 * friend, calls the battle status mapper and toMedalPublicWallItemUi for the medals. The functions
 * keep no state and can be called in any order.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.ChefBattleChallengePostResponse
import com.dorbevan.tastytown.data.network.model.FriendChefBattleStatusResponse
import com.dorbevan.tastytown.data.network.model.FriendListPageResponse
import com.dorbevan.tastytown.ui.friend.contract.ChefBattleActionUi
import com.dorbevan.tastytown.ui.friend.contract.ChefBattleButtonUi
import com.dorbevan.tastytown.ui.friend.contract.ChefBattleChallengePostUi
import com.dorbevan.tastytown.ui.friend.contract.ChefBattleStatusInfoUi
import com.dorbevan.tastytown.ui.friend.contract.FriendChefBattleStatus
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantFriendsTabState
import com.dorbevan.tastytown.ui.friend.contract.FriendSummary

/**
 * Takes the current tab state so fields the response does not carry survive the merge, and every
 * mapped entry gets isFriend set to true whatever the response says.
 */
internal fun FriendListPageResponse.toContract(
    current: FriendRestaurantFriendsTabState,
): FriendRestaurantFriendsTabState {
    // These clamps keep later paging math from seeing a zero or negative page or size; for example
    // page 0 and pageSize -5 both become 1, and a total of -3 becomes 0.
    val safePage = page.coerceAtLeast(1)
    val safePageSize = pageSize.coerceAtLeast(1)
    val safeTotal = total.coerceAtLeast(0)
    // Other fields of current are kept, and the friends list is replaced rather than appended.
    // Loading ends, any error clears, and initialized is set. Any operationStatus other than
    // "CLOSED", blank included, counts as open.
    return current.copy(
        page = safePage,
        pageSize = safePageSize,
        total = safeTotal,
        loading = false,
        error = null,
        initialized = true,
        items = items.map { item ->
            FriendSummary(
                userId = item.userId,
                name = item.userName.ifBlank { "好友玩家" },
                restaurantName = item.restaurantName.ifBlank { "好友小馆" },
                level = item.level,
                isOpen = item.operationStatus != "CLOSED",
                canFlip = item.canFlip,
                flipRemainMinutes = item.flipRemainMinutes.coerceAtLeast(0),
                chefBattle = item.chefBattle.toContract(),
                canAddOil = item.canAddOil,
                hasCockroach = item.hasCockroach,
                staffEmploymentStatus = item.staffEmploymentStatus,
                canStaffEmployAction = item.canStaffEmployAction,
                staffEmployActionText = item.staffEmployActionText.ifBlank { "雇佣" },
                staffEmployDisableReason = item.staffEmployDisableReason,
                medals = item.medals.map { medalResponse ->
                    medalResponse.toMedalPublicWallItemUi()
                },
                liked = item.liked,
                // Clamp the server's Long count into the Int range
                likeCount = item.likeCount.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt(),
                restId = item.restId,
                avatarUrl = item.avatarUrl,
                avatarFrameUrl = item.avatarFrameUrl,
                isFriend = true,
                operationStatus = item.operationStatus,
                operationStatusText = item.operationStatusText,
            )
        },
    )
}

/**
 * Blank button text and a blank action type fall back to fixed defaults, with the action type
 * falling back to "DISABLED".
 */
internal fun FriendChefBattleStatusResponse.toContract(): FriendChefBattleStatus {
    return FriendChefBattleStatus(
        button = ChefBattleButtonUi(
            enabled = button.enabled,
            text = button.text.ifBlank { "切磋" },
        ),
        action = ChefBattleActionUi(
            type = action.type.ifBlank { "DISABLED" },
        ),
        status = ChefBattleStatusInfoUi(
            reason = status.reason.ifBlank {
                // A blank reason stays empty when the button is enabled, but a disabled button
                // gets a fixed message, so a disabled button never shows a blank reason.
                if (button.enabled) {
                    ""
                } else {
                    "当前不可切磋"
                }
            },
        ),
    )
}

/**
 * ownedCount can drop to 0 but consumeCount is at least 1, so a post always costs at least one;
 * for example consumeCount 0 becomes 1 and ownedCount -2 becomes 0. Only goodsName gets a default,
 * and the other text fields pass through unchanged.
 */
internal fun ChefBattleChallengePostResponse.toContract(): ChefBattleChallengePostUi {
    return ChefBattleChallengePostUi(
        goodsCode = goodsCode,
        goodsName = goodsName.ifBlank { "切磋帖" },
        iconUrl = iconUrl,
        ownedCount = ownedCount.coerceAtLeast(0),
        consumeCount = consumeCount.coerceAtLeast(1),
        mainText = mainText,
        subText = subText,
    )
}
