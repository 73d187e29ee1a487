/*
 * Maps friend cupboard network responses into UI state and UI models. toUiState merges a page
 * response into the state the caller passes as previous, and it maps slots through the slot toUi
 * in slot-number order. The flip-result toUi parses the result type and reward, and it maps its
 * notification items through toRewardNotificationItemUi. The caller owns the state, and each call
 * returns a new copy rather than changing anything in place.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.FriendCupboardFlipResultResponse
import com.dorbevan.tastytown.data.network.model.FriendCupboardPageResponse
import com.dorbevan.tastytown.data.network.model.FriendCupboardRewardNotificationResponse
import com.dorbevan.tastytown.data.network.model.FriendCupboardSlotResponse
import com.dorbevan.tastytown.ui.friend.contract.FriendCabinetSlotUi
import com.dorbevan.tastytown.ui.friend.contract.FriendCabinetStatus
import com.dorbevan.tastytown.ui.friend.contract.FriendCupboardFlipResultType
import com.dorbevan.tastytown.ui.friend.contract.FriendCupboardFlipResultUi
import com.dorbevan.tastytown.ui.friend.contract.FriendCupboardRewardUi
import com.dorbevan.tastytown.ui.friend.state.FriendCupboardUiState
import com.dorbevan.tastytown.ui.home.state.RewardNotificationItemUi

/**
 * Throws IllegalArgumentException when ownerRestId is zero or negative, so callers must handle it.
 * The copy keeps any previous field it does not list and always clears loading, error,
 * flippingSlotNo and latestResult.
 */
fun FriendCupboardPageResponse.toUiState(
    previous: FriendCupboardUiState,
    fallbackFriendName: String?
): FriendCupboardUiState {
    if (ownerRestId <= 0L) {
        throw IllegalArgumentException("好友餐厅数据异常，请刷新后重试")
    }
    val resolvedTargetRestId = ownerRestId
    // The name is taken from the response first, then from the caller's fallback. After that it
    // uses the previous name, but only if previous was for the same restaurant id, and finally the
    // fixed label. For example, moving from rest 5 to rest 7 with blank names never reuses rest
    // 5's name.
    val resolvedFriendName = friendName.takeIf { it.isNotBlank() }
        ?: fallbackFriendName?.takeIf { it.isNotBlank() }
        ?: previous.friendName.takeIf { resolvedTargetRestId == previous.targetRestId && it.isNotBlank() }
        ?: "好友玩家"
    return previous.copy(
        loading = false,
        targetRestId = resolvedTargetRestId,
        friendName = resolvedFriendName,
        cabinetSlots = slots.sortedBy { it.slotNo }.map { it.toUi() },
        error = null,
        flippingSlotNo = null,
        latestResult = null
    )
}

fun FriendCupboardSlotResponse.toUi(): FriendCabinetSlotUi {
    // A slotStatus of 1 with flippable gives Flippable, and 1 without it gives Flipped. Any other
    // status gives Disabled, whatever flippable says.
    val statusValue = when {
        slotStatus == 1 && flippable -> FriendCabinetStatus.Flippable
        slotStatus == 1 -> FriendCabinetStatus.Flipped
        else -> FriendCabinetStatus.Disabled
    }
    return FriendCabinetSlotUi(
        slotNo = slotNo.coerceAtLeast(1),
        status = statusValue,
        flippedByMe = flippedByMe,
        cooldownUntilMillis = cooldownUntilMillis,
        imageUrl = imageUrl,
        flippableImageUrl = flippableImageUrl
    )
}

fun FriendCupboardFlipResultResponse.toUi(): FriendCupboardFlipResultUi {
    // Matching ignores case, so "food" maps to Food. An unknown or empty type maps to Empty.
    val parsedResultType = when (resultType.uppercase()) {
        "FOOD" -> FriendCupboardFlipResultType.Food
        "TRAP" -> FriendCupboardFlipResultType.Trap
        else -> FriendCupboardFlipResultType.Empty
    }
    return FriendCupboardFlipResultUi(
        slotNo = slotNo.coerceAtLeast(1),
        resultType = parsedResultType,
        resultImageUrl = resultImageUrl,
        reward = reward?.let { dto ->
            val foodKey = dto.foodCode
            FriendCupboardRewardUi(
                foodCode = foodKey,
                foodName = dto.foodName.takeIf { it.isNotBlank() } ?: dto.foodCode,
                foodLevel = dto.foodLevel,
                quantity = dto.quantity.coerceAtLeast(0),
                discarded = dto.discarded,
                discardedQuantity = dto.discardedQuantity,
                systemGiftQuantity = dto.systemGiftQuantity,
                systemGiftDiscardedQuantity = dto.systemGiftDiscardedQuantity,
                ownerFoodLossQuantity = dto.ownerFoodLossQuantity
            )
        },
        trapHit = trapHit,
        goldLoss = goldLoss.coerceAtLeast(0L),
        message = message,
        messageContent = messageContent,
        rewards = rewards.map { item -> item.toRewardNotificationItemUi() }
    )
}

/**
 * Copies each field one-for-one into the shared notification item, with no defaults, filtering or
 * clamping.
 */
fun FriendCupboardRewardNotificationResponse.toRewardNotificationItemUi(): RewardNotificationItemUi {
    return RewardNotificationItemUi(
        goodsCode = goodsCode,
        goodsName = goodsName,
        iconUrl = iconUrl,
        quantity = quantity,
        quantityText = quantityText,
        discarded = discarded
    )
}
