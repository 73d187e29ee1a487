/*
 * Converts network response models for the player profile, restaurant card, facilities, gold
 * rewards, association rewards, gift packs and the opening check-in into UI state and contract
 * types. Each function is a standalone extension on one response type and shares no state, so they
 * can be called in any order. Most of them floor or clamp numbers and fall back to a default when
 * a status string is unknown, so bad server values still produce a usable state. The opening
 * check-in path is the exception: it throws on an unknown status or policy type, on a wrong
 * candidate set and on inconsistent energy reward counts.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.DailyGiftInfoResponse
import com.dorbevan.tastytown.data.network.model.DailyGiftTierResponse
import com.dorbevan.tastytown.data.network.model.FacilityDetailResponse
import com.dorbevan.tastytown.data.network.model.FacilitySlotResponse
import com.dorbevan.tastytown.data.network.model.GlobalProfileResponse
import com.dorbevan.tastytown.data.network.model.OilCanUpgradeInfoResponse
import com.dorbevan.tastytown.data.network.model.OpeningCheckInEnergyRewardResponse
import com.dorbevan.tastytown.data.network.model.OpeningCheckInPolicyResponse
import com.dorbevan.tastytown.data.network.model.OpeningCheckInResponse
import com.dorbevan.tastytown.data.network.model.RestProfileResponse
import com.dorbevan.tastytown.data.network.model.RestProgressRewardClaimResponse
import com.dorbevan.tastytown.data.network.model.RestProgressRewardDetailResponse
import com.dorbevan.tastytown.data.network.model.RestProgressRewardGiftItemResponse
import com.dorbevan.tastytown.data.network.model.RestProgressRewardGoodsResponse
import com.dorbevan.tastytown.data.network.model.RestProgressRewardResponse
import com.dorbevan.tastytown.data.network.model.RestaurantCardAttributeResponse
import com.dorbevan.tastytown.data.network.model.RestaurantCardProfileResponse
import com.dorbevan.tastytown.data.network.model.RestaurantGoldFacilityRewardResponse
import com.dorbevan.tastytown.data.network.model.RestaurantGoldHonorBadgeRewardResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyProfileResponse
import com.dorbevan.tastytown.data.network.model.StarApplyInfoResponse
import com.dorbevan.tastytown.ui.association.contract.AssociationGrowthReward
import com.dorbevan.tastytown.ui.association.contract.AssociationRewardItem
import com.dorbevan.tastytown.ui.association.contract.DailyGiftDialogState
import com.dorbevan.tastytown.ui.association.contract.DailyGiftTierUi
import com.dorbevan.tastytown.ui.association.contract.OilExpansionDialogState
import com.dorbevan.tastytown.ui.association.contract.RewardClaimState
import com.dorbevan.tastytown.ui.association.contract.StarApplyDialogState
import com.dorbevan.tastytown.ui.home.contract.AttrKey
import com.dorbevan.tastytown.ui.home.contract.AttrStatUi
import com.dorbevan.tastytown.ui.home.contract.FacilitySlotUi
import com.dorbevan.tastytown.ui.home.contract.GiftPackButtonState
import com.dorbevan.tastytown.ui.home.contract.GiftPackClaimResult
import com.dorbevan.tastytown.ui.home.contract.GiftPackDetail
import com.dorbevan.tastytown.ui.home.contract.GiftPackItemText
import com.dorbevan.tastytown.ui.home.contract.RestProfile
import com.dorbevan.tastytown.ui.home.contract.RestaurantCardUi
import com.dorbevan.tastytown.ui.home.contract.RestaurantGoldFacilityRewardStatus
import com.dorbevan.tastytown.ui.home.contract.RestaurantGoldFacilityUi
import com.dorbevan.tastytown.ui.home.contract.RestaurantGoldHonorBadgeUi
import com.dorbevan.tastytown.ui.home.state.GlobalUiState
import com.dorbevan.tastytown.ui.home.state.OpeningCheckInEnergyRewardUi
import com.dorbevan.tastytown.ui.home.state.OpeningCheckInPolicyType
import com.dorbevan.tastytown.ui.home.state.OpeningCheckInPolicyUi
import com.dorbevan.tastytown.ui.home.state.OpeningCheckInStatus
import com.dorbevan.tastytown.ui.home.state.OpeningCheckInUiState

/**
 * Counts are floored at zero and the level at 1. Experience is clamped in Long before it is
 * narrowed, so 3_000_000_000 becomes Int.MAX_VALUE rather than wrapping. expNextLevelStart is at least 1, so
 * a server value of 0 becomes 1.
 */
fun GlobalProfileResponse.toGlobalUiState(specialty: SpecialtyProfileResponse): GlobalUiState {
    // Combines two separate responses into one state. The profile supplies the player and resource
    // fields, and the specialty response supplies the fields for the current cooking and teaching
    // specialty, whose result id and remaining portions are also floored at zero.
    return GlobalUiState(
        userId = userId,
        userName = userName,
        isGuest = isGuest,
        townId = townId,
        restaurantName = restaurantName,
        restLevel = restLevel.coerceAtLeast(1),
        restStar = restStar.coerceAtLeast(0),
        streetCode = streetCode,
        streetName = streetName,
        restTitle = restTitle,
        restTitleStyleCode = restTitleStyleCode,
        avatarUrl = avatarUrl,
        avatarFrameUrl = avatarFrameUrl,
        goldCoins = goldCoins,
        yuanbao = yuanbao.coerceAtLeast(0L),
        yuanbaoPoints = yuanbaoPoints.coerceAtLeast(0L),
        vipLevel = vipLevel.coerceAtLeast(0),
        stamina = stamina.toInt().coerceAtLeast(0),
        staminaMax = staminaMax.toInt().coerceAtLeast(0),
        expCurrent = expCurrent.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt(),
        expNextLevelStart = expNextLevelStart.coerceIn(1L, Int.MAX_VALUE.toLong()).toInt(),
        oilCurrentMl = oilCurrentMl.toInt().coerceAtLeast(0),
        oilCapacityMl = oilCapacityMl.toInt().coerceAtLeast(0),
        toolbarWeatherIconUrl = weatherIconUrl,
        toolbarWeatherCode = weatherCode,
        toolbarWeatherTone = weatherTone,
        townPlayerSpeechEnabled = townPlayerSpeechEnabled,
        currentCookSpecialtyResultId = specialty.cookingCookResultId.coerceAtLeast(0L),
        currentCookSpecialtyName = specialty.cookingRecipeName,
        currentCookSpecialtyIconUrl = specialty.cookingIconUrl,
        currentCookSpecialtyRemainingPortionQty = specialty.cookingRemainingPortionQty.coerceAtLeast(0),
        currentCookSpecialtyQualityName = specialty.cookingQualityName,
        currentTeachingSpecialtyName = specialty.teachingRecipeName,
    )
}

/**
 * Copies the restaurant profile field by field. Counts are floored at zero, and allCuisineProgress
 * is clamped to a 0 to 1 fraction, so 1.3 becomes 1.0 and -0.2 becomes 0.0.
 */
fun RestProfileResponse.toRestProfileContract(): RestProfile {
    return RestProfile(
        companionDays = companionDays,
        recipeLearned = recipeLearned.coerceAtLeast(0),
        recipeTotal = recipeTotal.coerceAtLeast(0),
        allCuisineProgress = allCuisineProgress.coerceIn(0f, 1f),
        featuredUnlocked = featuredUnlocked.coerceAtLeast(0),
        featuredTotal = featuredTotal.coerceAtLeast(0),
        goldUnlocked = goldUnlocked.coerceAtLeast(0),
        goldTotal = goldTotal.coerceAtLeast(0),
        goldRankText = goldRankText,
        bonusPercent = bonusPercent.coerceAtLeast(0f),
        staffCurrent = staffCurrent.coerceAtLeast(0),
        staffMax = staffMax.coerceAtLeast(0),
    )
}

/**
 * Builds the restaurant card UI, turning each raw attribute into a typed stat and clamping the
 * card's numbers.
 */
fun RestaurantCardProfileResponse.toRestaurantCardUi(): RestaurantCardUi {
    // Keys are matched exactly and are case-sensitive. Any other key, for example "SPEED" or
    // "cook", maps to Cook, so two attributes in the list can end up with the same key.
    val attrs = attributes.map { attr ->
        val key = when (attr.key) {
            "COOK" -> AttrKey.Cook
            "FIRE" -> AttrKey.Fire
            "IDEA" -> AttrKey.Idea
            "LUCK" -> AttrKey.Luck
            "KNIFE" -> AttrKey.Knife
            "FLAVOR" -> AttrKey.Flavor
            else -> AttrKey.Cook
        }
        // A non-blank server label is kept even for an unknown key. A blank label takes the enum's
        // own label, and an unknown key falls back to Cook's label, matching the key fallback
        // above.
        val label = attr.label.ifBlank {
            when (attr.key) {
                "COOK" -> AttrKey.Cook.label
                "FIRE" -> AttrKey.Fire.label
                "IDEA" -> AttrKey.Idea.label
                "LUCK" -> AttrKey.Luck.label
                "KNIFE" -> AttrKey.Knife.label
                "FLAVOR" -> AttrKey.Flavor.label
                else -> AttrKey.Cook.label
            }
        }
        // total and kitchenwareBonus are floored at zero, and allocatable is copied as is.
        AttrStatUi(
            key = key,
            label = label,
            total = attr.total.coerceAtLeast(0),
            kitchenwareBonus = attr.kitchenwareBonus.coerceAtLeast(0),
            allocatable = attr.allocatable,
        )
    }

    // The win rate is clamped to 0..100, so 130 becomes 100. The server's staffCurrent and
    // staffMax become staffUsed and staffCap.
    return RestaurantCardUi(
        totalChefPower = totalChefPower.coerceAtLeast(0.0),
        chefBattleWinRate = chefBattleWinRate.coerceIn(0, 100),
        chefBattleMatchCount = chefBattleMatchCount.coerceAtLeast(0L),
        prestige = prestige.coerceAtLeast(0),
        staffUsed = staffCurrent.coerceAtLeast(0),
        staffCap = staffMax.coerceAtLeast(0),
        unassignedPoints = unassignedPoints.coerceAtLeast(0),
        resetCost = resetCost.coerceAtLeast(0),
        resetCardGoodsCode = resetCardGoodsCode,
        resetCardIconUrl = resetCardIconUrl,
        renameCardCount = renameCardCount.coerceAtLeast(0),
        renameCardGoodsCode = renameCardGoodsCode,
        renameCardIconUrl = renameCardIconUrl,
        attributes = attrs,
    )
}

/**
 * Maps an honor badge reward. requiredGoldDishCount is copied without clamping.
 */
fun RestaurantGoldHonorBadgeRewardResponse.toRestaurantGoldHonorBadgeUi(): RestaurantGoldHonorBadgeUi {
    // valueOf needs the exact enum name. Any other text, including a lowercase form, throws inside
    // runCatching and becomes LOCKED.
    val rewardStatus = runCatching { RestaurantGoldFacilityRewardStatus.valueOf(status) }
        .getOrDefault(RestaurantGoldFacilityRewardStatus.LOCKED)
    return RestaurantGoldHonorBadgeUi(
        medalCode = medalCode,
        medalName = medalName,
        imageUrl = imageUrl,
        requiredGoldDishCount = requiredGoldDishCount,
        status = rewardStatus,
    )
}

/**
 * A slot without detail still maps. It gets id 0, empty text fields, a null expireAt and expired
 * false. installed comes from the slot itself, so an installed slot with null detail shows blank
 * facility fields.
 */
fun FacilitySlotResponse.toFacilitySlotUi(): FacilitySlotUi {
    return FacilitySlotUi(
        slotNo = slotNo,
        vipSlot = vipSlot,
        installed = installed,
        facilityId = detail?.facilityId ?: 0L,
        facilityType = detail?.facilityType ?: "",
        name = detail?.facilityName ?: "",
        description = detail?.description ?: "",
        imageUrl = detail?.imageUrl ?: "",
        expireAt = detail?.expireAt,
        expired = detail?.expired ?: false,
    )
}

/**
 * Parses the status the same way as the honor badge mapper, so unknown text becomes LOCKED.
 */
fun RestaurantGoldFacilityRewardResponse.toRestaurantGoldFacilityUi(): RestaurantGoldFacilityUi {
    val rewardStatus = runCatching { RestaurantGoldFacilityRewardStatus.valueOf(status) }
        .getOrDefault(RestaurantGoldFacilityRewardStatus.LOCKED)
    return RestaurantGoldFacilityUi(
        goodsCode = goodsCode,
        goodsName = goodsName,
        imageUrl = imageUrl,
        requiredGoldDishCount = requiredGoldDishCount,
        status = rewardStatus,
    )
}

/**
 * The dialog is built loaded, and showing it is left to the caller. A null next level or capacity
 * is passed through as null and is not clamped.
 */
internal fun OilCanUpgradeInfoResponse.toOilExpansionDialogState(): OilExpansionDialogState {
    // requiredQty and ownedQty are floored at zero. hasRequiredGoods and canUpgrade are taken from
    // the server and not recomputed from the counts, so owned 5 with required 3 still shows false
    // if the server sends false.
    return OilExpansionDialogState(
        loading = false,
        currentOilLevel = currentOilLevel.coerceAtLeast(0),
        nextOilLevel = nextOilLevel?.coerceAtLeast(0),
        nextOilCapacityMl = nextOilCapacityMl?.coerceAtLeast(0),
        requiredGoodsCode = requiredGoodsCode.orEmpty(),
        requiredGoodsName = requiredGoodsName.orEmpty(),
        requiredGoodsIconUrl = requiredGoodsIconUrl,
        requiredGoodsId = requiredGoodsId,
        requiredQty = requiredQty.coerceAtLeast(0),
        ownedQty = ownedQty.coerceAtLeast(0),
        hasRequiredGoods = hasRequiredGoods,
        canUpgrade = canUpgrade,
        maxLevel = maxLevel,
        message = message,
    )
}

/**
 * Built loaded like the oil dialog. The target star, required level and gold stay null when
 * absent, and otherwise are floored at 0, 1 and 0.
 */
fun StarApplyInfoResponse.toStarApplyDialogState(): StarApplyDialogState {
    // Required goods are handled as in the oil dialog. levelEnough, goldEnough and canApply are
    // copied from the server rather than derived from the level, gold or quantities.
    return StarApplyDialogState(
        loading = false,
        currentStarText = currentStarText,
        targetStar = targetStar?.coerceAtLeast(0),
        targetStarText = targetStarText.orEmpty(),
        requiredRestaurantLevel = requiredRestaurantLevel?.coerceAtLeast(1),
        levelEnough = levelEnough,
        requiredGold = requiredGold?.coerceAtLeast(0L),
        goldEnough = goldEnough,
        requiredGoodsCode = requiredGoodsCode.orEmpty(),
        requiredGoodsName = requiredGoodsName.orEmpty(),
        requiredGoodsIconUrl = requiredGoodsIconUrl,
        requiredGoodsId = requiredGoodsId,
        requiredQty = requiredQty.coerceAtLeast(0),
        ownedQty = ownedQty.coerceAtLeast(0),
        hasRequiredGoods = hasRequiredGoods,
        canApply = canApply,
        maxLevel = maxLevel,
        message = message,
    )
}

/**
 * Maps a progress reward. A blank goods name falls back to the goods code, and item quantities are
 * floored at zero.
 */
fun RestProgressRewardResponse.toAssociationGrowthReward(): AssociationGrowthReward {
    return AssociationGrowthReward(
        requiredLevel = requiredLevel,
        rewardCode = rewardCode,
        rewardName = rewardName,
        rewardDesc = rewardDesc,
        iconUrl = iconUrl,
        items = items.map { item ->
            AssociationRewardItem(
                itemId = item.goodsCode,
                name = item.goodsName.ifBlank { item.goodsCode },
                count = item.qty.coerceAtLeast(0),
            )
        },
        state = when (state.uppercase()) {
            "CLAIMABLE" -> RewardClaimState.Claimable
            "CLAIMED" -> RewardClaimState.Claimed
            else -> RewardClaimState.Locked
        },
    )
}

/**
 * Maps a gift pack detail. Item counts are floored at zero, and countText is kept as sent.
 */
fun RestProgressRewardDetailResponse.toGiftPackDetail(): GiftPackDetail {
    return GiftPackDetail(
        giftCode = giftCode,
        title = title,
        desc = desc,
        badge = badge,
        items = items.map {
            GiftPackItemText(
                name = it.name,
                count = it.count.coerceAtLeast(0),
                countText = it.countText,
            )
        },
        buttonState = GiftPackButtonState.entries.firstOrNull { it.name == buttonState } ?: GiftPackButtonState.KnowIt,
        iconUrl = iconUrl,
    )
}

/**
 * A blank server message is replaced by a fixed success text. An unknown button state falls back
 * to Claimed here, while the detail mapper falls back to KnowIt.
 */
fun RestProgressRewardClaimResponse.toGiftPackClaimResult(): GiftPackClaimResult {
    return GiftPackClaimResult(
        message = message.ifBlank { "领取成功！" },
        newButtonState = GiftPackButtonState.entries.firstOrNull { it.name == buttonState } ?: GiftPackButtonState.Claimed,
    )
}

/**
 * Item counts are copied as received. blockedReason is shown as statusMessage, and each tier is
 * copied field by field.
 */
fun DailyGiftInfoResponse.toDailyGiftDialogState(): DailyGiftDialogState {
    return DailyGiftDialogState(
        giftCode = giftCode,
        title = title,
        iconUrl = iconUrl,
        desc = desc,
        items = items.map {
            GiftPackItemText(
                name = it.name,
                count = it.count,
                countText = it.countText,
            )
        },
        buttonState = GiftPackButtonState.entries.firstOrNull { it.name == buttonState } ?: GiftPackButtonState.KnowIt,
        canClaim = canClaim,
        claimedToday = claimedToday,
        statusMessage = blockedReason,
        tiers = tiers.map { tier ->
            DailyGiftTierUi(
                tierCode = tier.tierCode,
                vipLevel = tier.vipLevel,
                title = tier.title,
                statusText = tier.statusText,
                rewardTexts = tier.rewardTexts,
            )
        },
    )
}

/**
 * The checks run in this order: status, policy types, candidate set, selected policy, then each
 * energy reward. The first failure throws, IllegalStateException from error and check or
 * IllegalArgumentException from require, so callers must catch it to keep the screen alive.
 */
fun OpeningCheckInResponse.toOpeningCheckInUiState(): OpeningCheckInUiState {
    // The status is uppercased, so "signed" is accepted. Any other value throws, and the message
    // includes the raw status.
    val mappedStatus = when (status.uppercase()) {
        "UNSIGNED" -> OpeningCheckInStatus.UNSIGNED
        "SIGNED" -> OpeningCheckInStatus.SIGNED
        else -> error("不支持的开张签到状态：$status")
    }
    // Each policy type is uppercased before matching. One unknown type in any candidate fails the
    // whole mapping.
    val mappedCandidates = candidates.map { policy ->
        OpeningCheckInPolicyUi(
            policyCode = policy.policyCode,
            policyName = policy.policyName,
            policyType = when (policy.policyType.uppercase()) {
                "OPERATION" -> OpeningCheckInPolicyType.Operation
                "DAILY" -> OpeningCheckInPolicyType.Daily
                else -> error("不支持的开张签到方针类型：${policy.policyType}")
            },
            effectText = policy.effectText,
            description = policy.description,
            iconUrl = policy.iconUrl,
        )
    }

    // There must be exactly three candidates with distinct codes. Codes A, B, A give a distinct
    // count of 2 and throw, and an empty list throws too.
    check(
        mappedCandidates.size == 3 &&
            mappedCandidates.map { it.policyCode }.distinct().size == 3,
    ) {
        "开张签到当天候选必须为三个不重复方针"
    }

    // A null selection becomes an empty string. UNSIGNED responses are not checked, so their
    // selection is passed on as is.
    val mappedSelectedPolicyCode = selectedPolicyCode.orEmpty()
    // A SIGNED response is rejected when its selected code is not one of the three candidate
    // codes.
    if (mappedStatus == OpeningCheckInStatus.SIGNED) {
        check(mappedCandidates.any { it.policyCode == mappedSelectedPolicyCode }) {
            "开张签到已选方针不在当天候选中"
        }
    }

    // Every new state starts with no error.
    return OpeningCheckInUiState(
        businessDate = businessDate,
        status = mappedStatus,
        candidates = mappedCandidates,
        selectedPolicyCode = mappedSelectedPolicyCode,
        energyReward = energyReward?.toOpeningEnergyRewardUi(),
        lastEnergyReward = lastEnergyReward?.toOpeningEnergyRewardUi(),
        expireTime = expireTime,
        error = null,
    )
}

/**
 * Checks the reward counts before copying them. Any invalid value throws IllegalArgumentException,
 * which makes the whole check-in mapping fail.
 */
private fun OpeningCheckInEnergyRewardResponse.toOpeningEnergyRewardUi(): OpeningCheckInEnergyRewardUi {
    // Unlike the other status parsing here, this comparison is exact and case-sensitive, so
    // "settled" is rejected. The raw string is then passed on unchanged.
    require(status == "PENDING" || status == "SETTLED") { "元气回流结算状态无效" }
    // maxCards must be positive and earnedCards may not exceed it, so earned 4 with max 3 fails.
    // Every other count only has to be non-negative.
    require(
        energySpent >= 0 &&
            earnedCards >= 0 &&
            maxCards > 0 &&
            earnedCards <= maxCards &&
            grantedCards >= 0 &&
            convertedCards >= 0 &&
            convertedGold >= 0,
    ) { "元气回流奖励数量无效" }
    // Only a settled reward must balance. For example, earned 3 with granted 2 and converted 1
    // passes, and a settled time must be present. A PENDING reward skips this check, so its
    // granted and converted counts need not add up.
    if (status == "SETTLED") {
        require(
            grantedCards + convertedCards == earnedCards &&
                !settledTime.isNullOrBlank(),
        ) { "元气回流结算结果不完整" }
    }
    // The fields are copied without clamping, because values out of range were already rejected
    // above.
    return OpeningCheckInEnergyRewardUi(
        businessDate = businessDate,
        status = status,
        energySpent = energySpent,
        earnedCards = earnedCards,
        maxCards = maxCards,
        goodsCode = goodsCode,
        goodsName = goodsName,
        iconUrl = iconUrl,
        deliveryDeadline = deliveryDeadline,
        grantedCards = grantedCards,
        convertedCards = convertedCards,
        convertedGold = convertedGold,
        settledTime = settledTime,
    )
}
