/*
 * Converts network responses for the neighbor list and for a player's restaurant overview into UI
 * state, and turns relationship codes into a NeighborRelationship value. Each mapper clamps
 * numbers into safe ranges and replaces blank strings with fixed fallback text, so screens get
 * usable values even from sparse responses. The functions are independent extension functions with
 * no shared state; only the list mapper uses the private closed-status constant.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.FriendNeighborPageResponse
import com.dorbevan.tastytown.data.network.model.MedalPublicWallItemResponse
import com.dorbevan.tastytown.data.network.model.PlayerRestaurantDetailOverviewResponse
import com.dorbevan.tastytown.ui.friend.contract.FriendNeighborListState
import com.dorbevan.tastytown.ui.friend.contract.FriendSummary
import com.dorbevan.tastytown.ui.neighbor.state.NeighborIdentityUi
import com.dorbevan.tastytown.ui.neighbor.state.NeighborRelationship

fun FriendNeighborPageResponse.toContract(): FriendNeighborListState {
    // Page and page size are floored at 1 and total at 0, so a response with page 0 or total -5
    // becomes page 1 and total 0.
    val safePage = page.coerceAtLeast(1)
    val safePageSize = pageSize.coerceAtLeast(1)
    val safeTotal = total.coerceAtLeast(0)
    // The result always describes a finished load with no error. The flip fields are fixed
    // defaults, not read from the response.
    return FriendNeighborListState(
        page = safePage,
        pageSize = safePageSize,
        total = safeTotal,
        dailyRecommendationLimit = dailyRecommendationLimit,
        loading = false,
        error = null,
        items = items.map { item ->
            val isOpen = item.operationStatus != NEIGHBOR_OPERATION_STATUS_CLOSED
            // A list item counts as open for any status other than exactly "CLOSED", including
            // blank or unknown values. Like counts arrive as Long and are clamped into Int range:
            // 3_000_000_000 becomes Int.MAX_VALUE and -2 becomes 0.
            FriendSummary(
                userId = item.userId,
                restaurantName = item.restaurantName.ifBlank { "街坊小馆" },
                level = item.level,
                isOpen = isOpen,
                canFlip = false,
                flipRemainMinutes = 0,
                chefBattle = item.chefBattle.toContract(),
                medals = item.medals.map(MedalPublicWallItemResponse::toMedalPublicWallItemUi),
                liked = item.liked,
                likeCount = item.likeCount.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt(),
                name = item.userName.ifBlank { "街坊玩家" },
                restId = item.restId,
                avatarUrl = item.avatarUrl,
                avatarFrameUrl = item.avatarFrameUrl,
                isFriend = item.isFriend,
                applyStatus = item.applyStatus,
                applyNo = item.applyNo,
                relationshipStatus = item.relationshipStatus,
                relationshipStatusText = item.relationshipStatusText,
                operationStatus = item.operationStatus,
                operationStatusText = item.operationStatusText
            )
        }
    )
}

/**
 * Level is floored at 1, and starLevel is clamped to 0..7 and fed to both starLevel and star, so a
 * server value of 9 shows as 7 in both.
 */
fun PlayerRestaurantDetailOverviewResponse.toNeighborIdentityUi(): NeighborIdentityUi {
    return NeighborIdentityUi(
        userId = userId,
        restaurantName = restaurantName.ifBlank { "玩家小馆" },
        level = level.coerceAtLeast(1),
        levelRank = levelRank.coerceAtLeast(0),
        businessIndex = businessIndex.coerceAtLeast(0),
        streetCode = streetCode.ifBlank { "street_new_user" },
        streetName = streetName.ifBlank { "小镇街区" },
        starLevel = starLevel.coerceIn(0, 7),
        operationStatus = operationStatus.ifBlank { "OPEN" },
        operationStatusText = operationStatusText.ifBlank {
            // The fallback text tests the raw status, so a blank status gets "OPEN" above and the
            // open-state text here.
            if (operationStatus == "CLOSED") "已打烊" else "营业中"
        },
        liked = liked,
        likeCount = likeCount.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt(),
        ownerName = userName.ifBlank { "小镇玩家" },
        identityLabel = identityLabel.orEmpty(),
        avatarUrl = avatarUrl,
        avatarFrameUrl = avatarFrameUrl,
        titleText = titleText,
        titleStyleCode = titleStyleCode,
        prestigeText = prestigeText.ifBlank { "0" },
        star = starLevel.coerceIn(0, 7),
        goldenDishText = goldenDishText.ifBlank { "0/0" },
        featuredDishText = featuredDishText.ifBlank { "0/0" },
        chefPowerText = chefPowerText.ifBlank { "0.0" }
    )
}

/**
 * Compared case-sensitively; "closed" in lowercase would count as open.
 */
private const val NEIGHBOR_OPERATION_STATUS_CLOSED = "CLOSED"

/**
 * Matching is exact and case-sensitive; any other string, including an empty one or lowercase
 * "friend", maps to Stranger.
 */
fun String.toNeighborRelationship(): NeighborRelationship {
    return when (this) {
        "FRIEND" -> NeighborRelationship.Friend
        "SELF" -> NeighborRelationship.Self
        "BLACKLISTED" -> NeighborRelationship.Blacklisted
        else -> NeighborRelationship.Stranger
    }
}
