package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.GemExchangeExecuteResponse
import com.dorbevan.tastytown.data.network.model.GemLotteryDrawResponse
import com.dorbevan.tastytown.data.network.model.GemRecycleDialogSlotDto
import com.dorbevan.tastytown.data.network.model.GemRecycleExecuteResponse
import com.dorbevan.tastytown.data.network.model.GemRefineExecuteResponse
import com.dorbevan.tastytown.data.network.model.GemShopExchangeListResponse
import com.dorbevan.tastytown.data.network.model.GemShopInfoDialogResponse
import com.dorbevan.tastytown.data.network.model.GemShopLotteryResponse
import com.dorbevan.tastytown.data.network.model.GemShopRecycleListResponse
import com.dorbevan.tastytown.data.network.model.GemShopRefineDialogResponse
import com.dorbevan.tastytown.data.network.model.GemShopRefineListResponse
import com.dorbevan.tastytown.ui.gemshop.contract.GemExchangeDialogOptionUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemExchangeExecuteUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemExchangeListUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemLotteryDrawUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemLotteryRewardUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemLotteryUiState
import com.dorbevan.tastytown.ui.gemshop.contract.GemRecycleDialogSlotUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemRecycleExecuteUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemRecycleListUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemRefineDialogOptionUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemRefineDialogUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemRefineExecuteUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemRefineListItemUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemRefineListUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemResourceWalletUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemShopInfoDialogUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemShopInfoSectionUi

/**
 * Every field passes through as it arrives, with nothing clamped or reordered, so whatever text
 * the response holds reaches the dialog unchanged.
 */
fun GemShopInfoDialogResponse.toDomain() = GemShopInfoDialogUi(
    title = title,
    subtitle = subtitle,
    sections = sections.map {
        // map produces one section per entry and keeps the server's section order. An empty
        // sections list yields a dialog with no sections rather than failing.
        GemShopInfoSectionUi(title = it.title, content = it.content)
    },
    footer = footer
)

/**
 * Paging fields are clamped so callers need no zero checks: page, pageSize and totalPages are at
 * least 1, and total is at least 0. Each item's owned arrives as a Long and is pinned to
 * 0..Int.MAX_VALUE before narrowing, so -3 becomes 0 and 5_000_000_000 becomes 2147483647 instead
 * of wrapping.
 */
fun GemShopRefineListResponse.toDomain() = GemRefineListUi(
    pageIconUrl = pageIconUrl,
    page = page.coerceAtLeast(1),
    pageSize = pageSize.coerceAtLeast(1),
    total = total.coerceAtLeast(0),
    totalPages = totalPages.coerceAtLeast(1),
    refineItems = refineItems.map { item ->
        GemRefineListItemUi(
            id = item.id,
            goodsCode = item.goodsCode,
            qualityNo = item.qualityNo,
            qualityCode = item.qualityCode,
            star = item.starNo,
            essenceName = item.name,
            imageUrl = item.imageUrl,
            essenceOwned = item.owned.coerceAtLeast(0L).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        )
    }
)

/**
 * successRate is a percentage clamped to 0..100, so 120 shows as 100 and -5 as 0. Costs and the
 * wallet balance are floored at 0. canRefine and disabledReason pass through unchanged, so
 * eligibility comes from the response alone.
 */
fun GemShopRefineDialogResponse.toDomain() = GemRefineDialogUi(
    refineOption = GemRefineDialogOptionUi(
        id = refineOption.id,
        goodsCode = refineOption.goodsCode,
        qualityNo = refineOption.qualityNo,
        qualityCode = refineOption.qualityCode,
        star = refineOption.starNo,
        essenceName = refineOption.name,
        imageUrl = refineOption.imageUrl,
        crystalImageUrl = refineOption.crystalImageUrl,
        nextImageUrl = refineOption.nextImageUrl,
        essenceOwned = refineOption.owned.coerceAtLeast(0L).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
    ),
    wallet = GemResourceWalletUi(gemCrystal = wallet.gemCrystal.coerceAtLeast(0)),
    nextGoodsCode = refineOption.nextGoodsCode,
    nextName = refineOption.nextName,
    crystalCost = refineOption.crystalCost.coerceAtLeast(0),
    essenceCost = refineOption.essenceCost.coerceAtLeast(0),
    successRate = refineOption.successRate.coerceIn(0, 100),
    canRefine = refineOption.canRefine,
    disabledReason = refineOption.disabledReason
)

fun GemRefineExecuteResponse.toDomain() = GemRefineExecuteUi(
    success = success,
    message = message,
    sourceGoodsCode = sourceGoodsCode,
    sourceName = sourceName,
    rewardGoodsCode = rewardGoodsCode,
    rewardName = rewardName,
    successRate = successRate.coerceIn(0, 100),
    wallet = GemResourceWalletUi(gemCrystal = wallet.gemCrystal.coerceAtLeast(0)),
    dialog = GemRefineDialogUi(
        refineOption = GemRefineDialogOptionUi(
            id = refreshedRefineOption.id,
            goodsCode = refreshedRefineOption.goodsCode,
            qualityNo = refreshedRefineOption.qualityNo,
            qualityCode = refreshedRefineOption.qualityCode,
            star = refreshedRefineOption.starNo,
            essenceName = refreshedRefineOption.name,
            imageUrl = refreshedRefineOption.imageUrl,
            crystalImageUrl = refreshedRefineOption.crystalImageUrl,
            nextImageUrl = refreshedRefineOption.nextImageUrl,
            essenceOwned = refreshedRefineOption.owned.coerceAtLeast(0L).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        ),
        wallet = GemResourceWalletUi(gemCrystal = wallet.gemCrystal.coerceAtLeast(0)),
        nextGoodsCode = refreshedRefineOption.nextGoodsCode,
        nextName = refreshedRefineOption.nextName,
        crystalCost = refreshedRefineOption.crystalCost.coerceAtLeast(0),
        essenceCost = refreshedRefineOption.essenceCost.coerceAtLeast(0),
        successRate = refreshedRefineOption.successRate.coerceIn(0, 100),
        canRefine = refreshedRefineOption.canRefine,
        disabledReason = refreshedRefineOption.disabledReason
    )
)

/**
 * Options are ordered highest qualityNo first, then highest star within the same quality.
 * sortedWith is stable, so options with equal quality and star keep the server's order.
 */
fun GemShopExchangeListResponse.toDomain() = GemExchangeListUi(
    emptyIconUrl = emptyIconUrl,
    exchangeOptions = exchangeOptions
        .map { item ->
            GemExchangeDialogOptionUi(
                id = item.id,
                goodsCode = item.goodsCode,
                qualityNo = item.qualityNo,
                qualityCode = item.qualityCode,
                star = item.starNo,
                productName = item.productName,
                essenceName = item.essenceName,
                imageUrl = item.imageUrl,
                essenceOwned = item.essenceOwned.coerceAtLeast(0L).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
            )
        }
        .sortedWith(
            compareByDescending<GemExchangeDialogOptionUi> { it.qualityNo }
                .thenByDescending { it.star }
        )
)

/**
 * exchangeRate is clamped to 0..100 like the other percentages; every other field passes through.
 */
fun GemExchangeExecuteResponse.toDomain() = GemExchangeExecuteUi(
    message = message,
    sourceGoodsCode = sourceGoodsCode,
    sourceName = sourceName,
    rewardGoodsCode = rewardGoodsCode,
    rewardName = rewardName,
    rewardImageUrl = rewardImageUrl,
    rewardUserGoodsId = rewardUserGoodsId,
    qualityNo = qualityNo,
    qualityCode = qualityCode,
    star = starNo,
    attrCode = attrCode,
    exchangeRate = exchangeRate.coerceIn(0, 100)
)

/**
 * Each slot is passed to the private GemRecycleDialogSlotDto mapper at the end of the file, and
 * the server's slot order is kept. An empty recycleSlots list maps to an empty list.
 */
fun GemShopRecycleListResponse.toDomain() = GemRecycleListUi(
    recycleSlots = recycleSlots.map { it.toDomain() }
)

/**
 * Counts and cost are floored at 0, so a negative remainingTimes reads as no draws left.
 */
fun GemShopLotteryResponse.toDomain() = GemLotteryUiState(
    lotteryCode = lotteryCode,
    lotteryName = lotteryName,
    drawStatus = drawStatus,
    drawUnavailableReason = drawUnavailableReason,
    dailyLimit = dailyLimit.coerceAtLeast(0),
    remainingTimes = remainingTimes.coerceAtLeast(0),
    staminaCost = staminaCost.coerceAtLeast(0),
    rewards = rewards.map {
        // The reward's id is taken from itemNo, so two rewards with the same itemNo end up with
        // the same id. label and hint pass through unchanged, and the rewards keep the server's
        // order.
        GemLotteryRewardUi(
            id = it.itemNo,
            label = it.label,
            hint = it.hint
        )
    }
)

/**
 * stamina is a Long here and is clamped to 0..Int.MAX_VALUE before narrowing, while goldCoins is
 * only floored at 0. The nested reward is flattened into the reward-prefixed fields.
 */
fun GemLotteryDrawResponse.toDomain() = GemLotteryDrawUi(
    lotteryCode = lotteryCode,
    drawStatus = drawStatus,
    drawUnavailableReason = drawUnavailableReason,
    remainingTimes = remainingTimes.coerceAtLeast(0),
    dailyLimit = dailyLimit.coerceAtLeast(0),
    stamina = stamina.coerceAtLeast(0).coerceAtMost(Int.MAX_VALUE.toLong()).toInt(),
    goldCoins = goldCoins.coerceAtLeast(0),
    rewardType = reward.rewardType,
    rewardGoodsCode = reward.goodsCode,
    rewardName = reward.goodsName,
    rewardQty = reward.qty.coerceAtLeast(0),
    rewardDiscarded = reward.discarded,
    rewardIconUrl = reward.iconUrl,
    rewardQuantityText = reward.quantityText,
    lastResultText = lastResultText,
    message = message
)

fun GemRecycleExecuteResponse.toDomain() = GemRecycleExecuteUi(
    message = message,
    slotId = slotId,
    consumedGoodsCode = consumedGoodsCode,
    consumedName = consumedName,
    crystalReward = crystalReward.coerceAtLeast(0),
    wallet = GemResourceWalletUi(gemCrystal = wallet.gemCrystal.coerceAtLeast(0)),
    recycleSlots = recycleSlots.map { it.toDomain() }
)

/**
 * Shared by the recycle list and the recycle result, so both render slots the same way. ownedCount
 * is clamped into Int range.
 */
private fun GemRecycleDialogSlotDto.toDomain() = GemRecycleDialogSlotUi(
    id = id,
    qualityNo = qualityNo,
    qualityCode = qualityCode,
    name = name,
    imageUrl = imageUrl,
    ownedCount = ownedCount.coerceAtLeast(0L).coerceAtMost(Int.MAX_VALUE.toLong()).toInt(),
    crystalReward = crystalReward.coerceAtLeast(0)
)
