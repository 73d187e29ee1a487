/*
 * Validates activity reward responses and converts them into UI models. One model is the reward
 * package shown before claiming, and the other is the result of a claim attempt. Both copy reward
 * items field by field, and the claim result also carries per-item grant details. Failed checks
 * throw IllegalArgumentException with a message.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.TownActivityRewardClaimResultDto
import com.dorbevan.tastytown.data.network.model.TownActivityRewardPackageDto
import com.dorbevan.tastytown.ui.activityreward.contract.ActivityRewardItemUi
import com.dorbevan.tastytown.ui.activityreward.contract.ActivityRewardPackageUi
import com.dorbevan.tastytown.ui.activityreward.contract.ActivityRewardResultUi

fun TownActivityRewardPackageDto.toUi(): ActivityRewardPackageUi {
    // A package needs a positive rank, positive points and at least one reward, while canClaim and
    // unavailableReason are passed through unchecked.
    require(rankNo > 0 && totalEarned > 0 && rewards.isNotEmpty()) { "活动奖励资格不完整" }
    return ActivityRewardPackageUi(
        activityCode = activityCode,
        activityName = activityName,
        rankNo = rankNo,
        totalEarned = totalEarned,
        issuedAt = issuedAt,
        rewards = rewards.map { reward ->
            ActivityRewardItemUi(
                rewardType = reward.rewardType,
                rewardCode = reward.rewardCode,
                name = reward.name,
                quantity = reward.quantity,
                quantityText = reward.quantityText,
                imageUrl = reward.imageUrl,
                validityText = reward.validityText,
                styleCode = reward.styleCode,
            )
        },
        canClaim = canClaim,
        unavailableReason = unavailableReason,
    )
}

fun TownActivityRewardClaimResultDto.toUi(): ActivityRewardResultUi {
    // Any status string outside these five values is rejected before any further checks.
    require(status in setOf("CLAIMED", "ALREADY_CLAIMED", "FAILED", "PENDING", "NO_ENTITLEMENT")) {
        "活动奖励结果状态不可识别"
    }
    // Only the two success statuses may carry a claim time and granted items.
    if (status == "CLAIMED" || status == "ALREADY_CLAIMED") {
        require(claimedAt != null && rewards.isNotEmpty()) { "已领活动奖励缺少结果" }
        // Each item needs a positive quantity. GRANTED requires the full amount, so a quantity of
        // 3 needs grantedQuantity 3. ALREADY_OWNED is valid only for MEDAL or TITLE with zero
        // granted, and any other grantStatus fails.
        require(rewards.all { reward -> reward.quantity > 0 && when (reward.grantStatus) {
            "GRANTED" -> reward.grantedQuantity == reward.quantity
            "ALREADY_OWNED" ->
                (reward.rewardType == "MEDAL" || reward.rewardType == "TITLE") && reward.grantedQuantity == 0L
            else -> false
        } }) { "活动奖励实际结果无效" }
    } else {
        // FAILED, PENDING and NO_ENTITLEMENT need a null claimedAt and no rewards, so the mapped
        // reward list is always empty for them.
        require(claimedAt == null && rewards.isEmpty()) { "未成功结果不能包含到账明细" }
    }
    return ActivityRewardResultUi(
        activityCode = activityCode,
        activityName = activityName,
        status = status,
        claimedAt = claimedAt,
        rewards = rewards.map { reward ->
            ActivityRewardItemUi(
                rewardType = reward.rewardType,
                rewardCode = reward.rewardCode,
                name = reward.name,
                quantity = reward.quantity,
                quantityText = reward.quantityText,
                imageUrl = reward.imageUrl,
                validityText = reward.validityText,
                styleCode = reward.styleCode,
                grantedQuantity = reward.grantedQuantity,
                grantStatus = reward.grantStatus,
                grantMessage = reward.grantMessage,
                validityType = reward.validityType,
                effectiveAt = reward.effectiveAt,
                expireAt = reward.expireAt,
            )
        },
        message = message,
    )
}
