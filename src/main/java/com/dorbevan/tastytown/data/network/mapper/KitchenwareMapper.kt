/*
 * Converts the kitchenware network responses into the UI state and domain models used by the
 * kitchenware page, detail, enhance, punch, gem-select and decompose screens. Each public
 * extension builds a fresh object field by field and keeps no state, so the functions can be
 * called in any order. Counts from the server are clamped to non-negative or bounded ranges, and
 * blank labels get fixed fallbacks. The page and detail mappers share two private helpers that
 * turn raw slot and rating strings into enums.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.KitchenwareDecomposePreviewResponse
import com.dorbevan.tastytown.data.network.model.KitchenwareDetailResponse
import com.dorbevan.tastytown.data.network.model.KitchenwareEnhanceInfoResponse
import com.dorbevan.tastytown.data.network.model.KitchenwareGemSelectListResponse
import com.dorbevan.tastytown.data.network.model.KitchenwarePageResponse
import com.dorbevan.tastytown.data.network.model.KitchenwarePunchInfoResponse
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareAttrLineUi
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareBuffRow
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareDetailData
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareGemUi
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareIncomeSummary
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareItem
import com.dorbevan.tastytown.ui.battle.contract.KitchenwarePageData
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareRating
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareSetTierUi
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareSetUi
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareSlot
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceAttrRowUi
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceCostUi
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceExpectUi
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceWalletUi
import com.dorbevan.tastytown.ui.kitchenware.state.GemSelectDialogUi
import com.dorbevan.tastytown.ui.kitchenware.state.KitchenwareCannotEnhanceType
import com.dorbevan.tastytown.ui.kitchenware.state.KitchenwareDecomposeDialogUi
import com.dorbevan.tastytown.ui.kitchenware.state.KitchenwareEnhanceItemUi
import com.dorbevan.tastytown.ui.kitchenware.state.KitchenwareEnhanceUiState
import com.dorbevan.tastytown.ui.kitchenware.state.PunchDialogUi
import com.dorbevan.tastytown.ui.kitchenware.state.SelectableGemUi

/**
 * Every nested list (slots, gems, base attrs, sets, tiers and both income lists) is mapped
 * one-to-one in server order, with no filtering or clamping. iconUrl and replaceOnEquip are not
 * passed for each slot here, so they take KitchenwareItem's constructor defaults. The cooking and
 * restaurant income rows become the same row type and differ only by the list they land in.
 */
fun KitchenwarePageResponse.toDomain(): KitchenwarePageData {
    return KitchenwarePageData(
        playerId = playerId,
        targetRestId = targetRestId,
        isMine = isMine,
        ownerName = ownerName,
        avatarUrl = avatarUrl,
        avatarFrameUrl = avatarFrameUrl,
        title = title,
        totalAttrPoints = totalAttrPoints,
        slots = slots.map { slot ->
            KitchenwareItem(
                id = slot.id,
                slot = toKitchenwareSlot(slot.slot),
                equipped = slot.equipped,
                quality = slot.quality,
                rating = toKitchenwareRating(slot.ratingLabel),
                name = slot.name,
                level = slot.level,
                gems = slot.gems.map { gem ->
                    KitchenwareGemUi(
                        slotNo = gem.slotNo,
                        gemId = gem.gemId,
                        iconUrl = gem.iconUrl,
                        filled = gem.filled,
                        gemName = gem.gemName,
                        attrCode = gem.attrCode,
                        attrLabel = gem.attrLabel,
                        bonusText = gem.bonusText
                    )
                },
                totalAttrPoints = slot.totalAttrPoints,
                baseAttrs = slot.baseAttrs.map { attr ->
                    KitchenwareAttrLineUi(attrCode = attr.attrCode, text = attr.text)
                },
                setName = slot.setName
            )
        },
        sets = sets.map { set ->
            KitchenwareSetUi(
                setName = set.setName,
                equipped = set.equipped,
                total = set.total,
                activated = set.activated,
                bonusText = set.bonusText,
                tiers = set.tiers.map { tier ->
                    KitchenwareSetTierUi(
                        required = tier.required,
                        bonusText = tier.bonusText,
                        active = tier.active
                    )
                }
            )
        },
        income = KitchenwareIncomeSummary(
            cooking = income.cooking.map { row ->
                KitchenwareBuffRow(label = row.label, valueText = row.valueText)
            },
            restaurant = income.restaurant.map { row ->
                KitchenwareBuffRow(label = row.label, valueText = row.valueText)
            }
        )
    )
}

fun KitchenwareDetailResponse.toDomain(): KitchenwareDetailData {
    // The socket cap is forced into 0..3, so a server value of 5 becomes 3 and -1 becomes 0.
    val safeMaxSockets = maxSockets.coerceIn(0, 3)
    // The count is first raised to at least the clamped cap and then held at most 3, so it is
    // never below safeMaxSockets. With maxSockets 2 and maxSocketCount 1 the result is 2, and with
    // maxSocketCount 7 it is 3.
    val safeMaxSocketCount = maxSocketCount.coerceAtLeast(safeMaxSockets).coerceIn(0, 3)
    // Only opened gem sockets reach the UI, so the list can be shorter than the response. slotNo
    // is copied as given, which means slot numbers can have gaps. A null gemId becomes 0L because
    // the UI gem model takes a non-null id.
    val openedGems = gems
        .filter { it.opened }
        .map { gem ->
            KitchenwareGemUi(
                slotNo = gem.slotNo,
                gemId = gem.gemId ?: 0L,
                iconUrl = gem.iconUrl,
                filled = gem.filled,
                gemName = gem.gemName,
                attrCode = gem.attrCode,
                attrLabel = gem.attrLabel,
                bonusText = gem.bonusText
            )
        }
    // Unlike the page mapper, this passes iconUrl and replaceOnEquip from the response. A negative
    // page total is shown as 0, and toast is passed through unchanged.
    return KitchenwareDetailData(
        item = KitchenwareItem(
            id = kitchenwareId,
            slot = toKitchenwareSlot(slot),
            equipped = equipped,
            replaceOnEquip = replaceOnEquip,
            quality = quality,
            rating = toKitchenwareRating(ratingLabel),
            name = name,
            iconUrl = iconUrl,
            level = level,
            gems = openedGems,
            totalAttrPoints = totalAttrPoints,
            baseAttrs = attrs.map { attr ->
                KitchenwareAttrLineUi(attrCode = attr.attrCode, text = attr.text)
            },
            setName = setName
        ),
        maxSockets = safeMaxSockets,
        maxSocketCount = safeMaxSocketCount,
        pageTotalAttrPoints = pageTotalAttrPoints.coerceAtLeast(0),
        toast = toast
    )
}

/**
 * The state is built as loaded, with loading false and an empty error. cannotEnhanceType must
 * equal an enum constant name exactly, case included. Anything else, including an empty value,
 * becomes UNAVAILABLE. The batch cost and expect are read from the thirty block.
 */
fun KitchenwareEnhanceInfoResponse.toEnhanceUiState(kitchenwareId: Long): KitchenwareEnhanceUiState {
    // The once block fills onceCost and onceExpect the same way the thirty block fills the batch
    // fields. The goldOk, chefSealOk and purifyRuneOk flags are copied from the server and are not
    // checked again against the wallet amounts. The kitchenwareId parameter and kitchenware.id are
    // stored separately, and nothing here checks that they match.
    return KitchenwareEnhanceUiState(
        loading = false,
        error = "",
        kitchenwareId = kitchenwareId,
        kitchenware = KitchenwareEnhanceItemUi(
            id = kitchenware.id,
            name = kitchenware.name,
            iconUrl = kitchenware.iconUrl,
            totalAttrPoints = kitchenware.totalAttrPoints,
            level = kitchenware.level,
            quality = kitchenware.quality,
            rating = kitchenware.rating,
            attrs = kitchenware.attrs.map { attr ->
                EnhanceAttrRowUi(
                    label = attr.label,
                    total = attr.total,
                    base = attr.base,
                    extra = attr.extra
                )
            },
            canEnhance = kitchenware.canEnhance,
            cannotEnhanceType = KitchenwareCannotEnhanceType.entries.firstOrNull { item ->
                item.name == kitchenware.cannotEnhanceType
            } ?: KitchenwareCannotEnhanceType.UNAVAILABLE,
            cannotEnhanceReason = kitchenware.cannotEnhanceReason,
            successRateText = kitchenware.successRateText,
            failCount = kitchenware.failCount
        ),
        wallet = EnhanceWalletUi(
            chefSeal = wallet.chefSeal,
            chefSealGoodsCode = wallet.chefSealGoodsCode,
            purifyRune = wallet.purifyRune,
            purifyRuneGoodsCode = wallet.purifyRuneGoodsCode
        ),
        onceCost = EnhanceCostUi(
            goldNeed = once.cost.goldNeed,
            chefSealNeed = once.cost.chefSealNeed,
            purifyRuneNeed = once.cost.purifyRuneNeed,
            goldOk = once.cost.goldOk,
            chefSealOk = once.cost.chefSealOk,
            purifyRuneOk = once.cost.purifyRuneOk
        ),
        onceExpect = EnhanceExpectUi(
            successRateText = once.expect.successRateText,
            qualityFrom = once.expect.qualityFrom,
            qualityTo = once.expect.qualityTo,
            ratingFrom = once.expect.ratingFrom,
            ratingTo = once.expect.ratingTo
        ),
        batchCost = EnhanceCostUi(
            goldNeed = thirty.cost.goldNeed,
            chefSealNeed = thirty.cost.chefSealNeed,
            purifyRuneNeed = thirty.cost.purifyRuneNeed,
            goldOk = thirty.cost.goldOk,
            chefSealOk = thirty.cost.chefSealOk,
            purifyRuneOk = thirty.cost.purifyRuneOk
        ),
        batchExpect = EnhanceExpectUi(
            successRateText = thirty.expect.successRateText,
            qualityFrom = thirty.expect.qualityFrom,
            qualityTo = thirty.expect.qualityTo,
            ratingFrom = thirty.expect.ratingFrom,
            ratingTo = thirty.expect.ratingTo
        )
    )
}

/**
 * Stone counts below zero are shown as 0. currentSockets is clamped into 0..maxSocketCount, with a
 * negative max treated as 0. For example, max 3 with current 5 gives 3, and max -1 with current 2
 * gives 0 for both. canPunch is copied as sent and is not worked out from the stone counts. An
 * empty or whitespace-only stone name is replaced by a fixed default label.
 */
fun KitchenwarePunchInfoResponse.toDomain(): PunchDialogUi {
    return PunchDialogUi(
        needStone = needStone.coerceAtLeast(0),
        haveStone = stoneQuantity.coerceAtLeast(0),
        currentSockets = currentSockets.coerceIn(0, maxSocketCount.coerceAtLeast(0)),
        maxSockets = maxSocketCount.coerceAtLeast(0),
        canPunch = canPunch,
        stoneGoodsCode = stoneGoodsCode,
        stoneGoodsName = stoneGoodsName.ifBlank { "打孔石" },
        stoneIconUrl = stoneIconUrl
    )
}

/**
 * An empty gem list gives an empty dialog list, and emptyIconUrl is passed through as given. Each
 * gem's quantity is clamped to at least 0; nothing else is changed.
 */
fun KitchenwareGemSelectListResponse.toDomain(): GemSelectDialogUi {
    return GemSelectDialogUi(
        gems = gems.map { gem ->
            SelectableGemUi(
                restGoodsId = gem.restGoodsId,
                iconUrl = gem.iconUrl,
                name = gem.name,
                quantity = gem.quantity.coerceAtLeast(0L),
                attrCode = gem.attrCode,
                attrLabel = gem.attrLabel,
                attrValue = gem.attrValue
            )
        },
        emptyIconUrl = emptyIconUrl
    )
}

/**
 * A blank title falls back to one of two fixed labels, chosen by highRisk; the high-risk label is
 * picked when the flag is true. canDecompose, cannotReason and requiredConfirmText are copied
 * without any checks.
 */
fun KitchenwareDecomposePreviewResponse.toDomain(): KitchenwareDecomposeDialogUi {
    return KitchenwareDecomposeDialogUi(
        kitchenwareId = kitchenwareId,
        name = name,
        quality = quality,
        rating = rating,
        level = level,
        canDecompose = canDecompose,
        cannotReason = cannotReason,
        highRisk = highRisk,
        requiredConfirmText = requiredConfirmText,
        title = title.ifBlank { if (highRisk) "高危分解确认" else "分解确认" },
        warningText = warningText
    )
}

/**
 * The input is trimmed and upper-cased before matching, so " pot " maps to Wok. The raw codes POT
 * and IDEA map to Wok and Mind. Any unknown or empty value falls back to Spatula, which the caller
 * cannot tell apart from a real spatula slot.
 */
private fun toKitchenwareSlot(raw: String): KitchenwareSlot {
    return when (raw.trim().uppercase()) {
        "SPATULA" -> KitchenwareSlot.Spatula
        "POT" -> KitchenwareSlot.Wok
        "IDEA" -> KitchenwareSlot.Mind
        "KNIFE" -> KitchenwareSlot.Knife
        "FLAVOR" -> KitchenwareSlot.Flavor
        else -> KitchenwareSlot.Spatula
    }
}

/**
 * Matching is exact after trimming and upper-casing, so "ss" gives SS, while a variant such as
 * "S+" matches no branch. Unknown, blank or unrecognised labels become D and look the same as a
 * real D rating.
 */
private fun toKitchenwareRating(raw: String): KitchenwareRating {
    return when (raw.trim().uppercase()) {
        "D" -> KitchenwareRating.D
        "C" -> KitchenwareRating.C
        "B" -> KitchenwareRating.B
        "A" -> KitchenwareRating.A
        "S" -> KitchenwareRating.S
        "SS" -> KitchenwareRating.SS
        "SSS" -> KitchenwareRating.SSS
        "R" -> KitchenwareRating.R
        else -> KitchenwareRating.D
    }
}
