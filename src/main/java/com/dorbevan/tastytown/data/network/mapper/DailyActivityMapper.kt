/*
 * Turns daily-activity network responses into UI state for the active screen and the companion
 * benefits screen, one entry function per response type. Private helpers convert status and mode
 * strings into enums and nested goods or option responses into UI rows, and the entry functions
 * share them, so they map identically everywhere. The functions keep no state and can be called in
 * any order. Unsupported reward status or mode strings throw IllegalStateException, and the
 * companion gift guide is checked with require, which throws IllegalArgumentException.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.DailyActivityCompanionGiftGuideResponse
import com.dorbevan.tastytown.data.network.model.DailyActivityExchangeResponse
import com.dorbevan.tastytown.data.network.model.DailyActivityMedalExchangeDetailResponse
import com.dorbevan.tastytown.data.network.model.DailyActivityMedalExchangeResponse
import com.dorbevan.tastytown.data.network.model.DailyActivityPageResponse
import com.dorbevan.tastytown.data.network.model.DailyActivityRewardClaimItemResponse
import com.dorbevan.tastytown.data.network.model.DailyActivityRewardClaimResponse
import com.dorbevan.tastytown.data.network.model.DailyActivityRewardDetailResponse
import com.dorbevan.tastytown.ui.active.state.ActiveMedalExchangeDetailUi
import com.dorbevan.tastytown.ui.active.state.ActiveMedalExchangeOption
import com.dorbevan.tastytown.ui.active.state.ActiveMedalExchangeResultUi
import com.dorbevan.tastytown.ui.active.state.ActiveRewardClaimUi
import com.dorbevan.tastytown.ui.active.state.ActiveRewardDetailItemUi
import com.dorbevan.tastytown.ui.active.state.ActiveRewardDetailUi
import com.dorbevan.tastytown.ui.active.state.ActiveRewardMode
import com.dorbevan.tastytown.ui.active.state.ActiveRewardUi
import com.dorbevan.tastytown.ui.active.state.ActiveTaskRowUi
import com.dorbevan.tastytown.ui.active.state.ActiveTaskStatus
import com.dorbevan.tastytown.ui.active.state.ActiveUiState
import com.dorbevan.tastytown.ui.active.state.RewardStatus
import com.dorbevan.tastytown.ui.companion.state.CompanionBenefitOverviewUi
import com.dorbevan.tastytown.ui.companion.state.CompanionBenefitsUi

/**
 * Unknown task status strings fall back to Available rather than failing, unlike reward status,
 * which throws on any unknown value.
 */
internal fun DailyActivityPageResponse.toUiState(): ActiveUiState {
    // Tasks and rewards keep the response order. Task status matching is exact and case-sensitive,
    // so "completed" in lower case becomes Available, not Completed. jumpTarget goes through
    // toPageJumpTarget only when it is present and otherwise stays null.
    return ActiveUiState(
        expireTime = expireTime,
        totalPoints = totalPoints,
        progressTargetPoints = progressTargetPoints,
        completedTaskCount = completedTaskCount,
        totalTaskCount = totalTaskCount,
        activityMedalIconUrl = activityMedalIconUrl,
        tasks = tasks.map { task ->
            ActiveTaskRowUi(
                taskCode = task.taskCode,
                title = task.title,
                iconUrl = task.iconUrl,
                currentValue = task.currentValue,
                targetValue = task.targetValue,
                pointValue = task.pointValue,
                status = when (task.status) {
                    "COMPLETED" -> ActiveTaskStatus.Completed
                    "UNAVAILABLE" -> ActiveTaskStatus.Unavailable
                    else -> ActiveTaskStatus.Available
                },
                jumpTarget = task.jumpTarget?.toPageJumpTarget(),
                unavailableReason = task.unavailableReason
            )
        },
        rewards = rewards.map { reward ->
            ActiveRewardUi(
                rewardCode = reward.rewardCode,
                requiredPoints = reward.requiredPoints,
                iconUrl = reward.iconUrl,
                status = reward.status.toRewardStatus()
            )
        }
    )
}

/**
 * claimedItems go through the private claim-item mapper, while items are built inline into the
 * same ActiveRewardDetailItemUi type. Mode and status use the strict helpers. For example,
 * "FIXED_GOODS" with "CLAIMED" maps, but a mode of "MIXED" throws before any UI object exists.
 */
internal fun DailyActivityRewardDetailResponse.toUi(): ActiveRewardDetailUi {
    // A null claimMessage becomes an empty string, so the UI never receives null here.
    return ActiveRewardDetailUi(
        rewardCode = rewardCode,
        title = title,
        requiredPoints = requiredPoints,
        iconUrl = iconUrl,
        rewardMode = rewardMode.toRewardMode(),
        status = status.toRewardStatus(),
        description = description,
        claimMessage = claimMessage.orEmpty(),
        subtitle = subtitle,
        claimedItems = claimedItems.map { it.toUi() },
        items = items.map { item ->
            ActiveRewardDetailItemUi(
                goodsCode = item.goodsCode,
                goodsName = item.goodsName,
                iconUrl = item.iconUrl,
                quantity = item.quantity
            )
        }
    )
}

/**
 * The same strict helpers as the detail mapping convert mode and status, so an unsupported value
 * makes the whole claim mapping throw instead of returning a partial result.
 */
internal fun DailyActivityRewardClaimResponse.toUi(): ActiveRewardClaimUi {
    return ActiveRewardClaimUi(
        message = message,
        rewardMode = rewardMode.toRewardMode(),
        status = status.toRewardStatus(),
        items = items.map { it.toUi() }
    )
}

/**
 * Any reward status other than the three listed throws IllegalStateException, so one bad reward
 * aborts mapping of the whole page, detail or claim.
 */
private fun String.toRewardStatus(): RewardStatus {
    // Only the exact upper-case strings match, so "claimed" throws. The exception message carries
    // the raw value received.
    return when (this) {
        "LOCKED" -> RewardStatus.Locked
        "CLAIMABLE" -> RewardStatus.Claimable
        "CLAIMED" -> RewardStatus.Claimed
        else -> throw IllegalStateException("后端返回了不支持的活跃奖励状态：$this")
    }
}

/**
 * Unknown reward modes throw the same way; there is no default mode.
 */
private fun String.toRewardMode(): ActiveRewardMode {
    // Matching is exact and case-sensitive, like the status helper.
    return when (this) {
        "FIXED_GOODS" -> ActiveRewardMode.FixedGoods
        "RANDOM_GOODS" -> ActiveRewardMode.RandomGoods
        else -> throw IllegalStateException("后端返回了不支持的活跃奖励模式：$this")
    }
}

/**
 * Claimed items reuse the detail item UI type, so claimed and listed goods render with the same
 * shape.
 */
private fun DailyActivityRewardClaimItemResponse.toUi(): ActiveRewardDetailItemUi {
    return ActiveRewardDetailItemUi(
        goodsCode = goodsCode,
        goodsName = goodsName,
        iconUrl = iconUrl,
        quantity = quantity
    )
}

/**
 * Shared by the exchange detail and the exchange result so both map options identically.
 */
private fun DailyActivityExchangeResponse.toUi(): ActiveMedalExchangeOption {
    return ActiveMedalExchangeOption(
        exchangeCode = exchangeCode,
        goodsCode = goodsCode,
        goodsName = goodsName,
        iconUrl = iconUrl,
        rewardQuantity = rewardQuantity,
        requiredMedals = requiredMedals,
        canExchange = canExchange
    )
}

/**
 * canExchange is copied from each option as received and is not recomputed from
 * activityMedalBalance. With a balance of 3 and requiredMedals of 5, a true canExchange stays
 * true.
 */
internal fun DailyActivityMedalExchangeDetailResponse.toUi(): ActiveMedalExchangeDetailUi {
    return ActiveMedalExchangeDetailUi(
        title = title,
        description = description,
        iconUrl = iconUrl,
        activityMedalBalance = activityMedalBalance,
        options = options.map { it.toUi() }
    )
}

/**
 * The result carries the updated balance and the full option list through the same option mapper
 * as the detail screen, so a caller can swap it in for the detail's values directly.
 */
internal fun DailyActivityMedalExchangeResponse.toUi(): ActiveMedalExchangeResultUi {
    return ActiveMedalExchangeResultUi(
        message = message,
        activityMedalBalance = activityMedalBalance,
        description = description,
        options = options.map { it.toUi() }
    )
}

internal fun DailyActivityCompanionGiftGuideResponse.toUi(): CompanionBenefitsUi {
    // normalizedTaskCode holds taskCode unchanged, so the comparison below is exact.
    // "daily_companion_gift" or a pointValue of 0 fails.
    val normalizedTaskCode = taskCode
    // Only the DAILY_COMPANION_GIFT task with a positive pointValue is accepted; anything else
    // throws IllegalArgumentException.
    require(normalizedTaskCode == "DAILY_COMPANION_GIFT" && pointValue > 0) { "助手福利配置无效" }
    // All four texts must contain a non-whitespace character, so "  " fails. iconUrl fields are
    // not checked anywhere in this function.
    require(title.isNotBlank() && description.isNotBlank() && activityDescription.isNotBlank() && deliveryDescription.isNotBlank()) {
        "助手福利说明不完整"
    }
    // Codes [A, B, A] give 2 distinct of 3 and fail. An empty list passes. Two blank codes fail
    // here, before the per-benefit blank check runs.
    require(benefits.map { it.benefitCode }.distinct().size == benefits.size) { "助手福利编码重复" }

    // The per-benefit check runs inside map, so the first incomplete benefit throws and no partial
    // list is returned. With an empty benefits list, the result has no benefits and the function
    // does not fail.
    return CompanionBenefitsUi(
        title = title,
        description = description,
        activityDescription = activityDescription,
        deliveryDescription = deliveryDescription,
        benefits = benefits.map { benefit ->
            require(
                benefit.benefitCode.isNotBlank() &&
                    benefit.title.isNotBlank() &&
                    benefit.description.isNotBlank()
            ) { "助手福利摘要不完整" }
            // Each benefit is copied field for field only after passing the check above, and the
            // list keeps the response order.
            CompanionBenefitOverviewUi(
                benefitCode = benefit.benefitCode,
                title = benefit.title,
                description = benefit.description,
                iconUrl = benefit.iconUrl
            )
        }
    )
}
