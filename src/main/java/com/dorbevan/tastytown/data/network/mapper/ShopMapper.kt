package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.ShopBazaarPageResponse
import com.dorbevan.tastytown.data.network.model.ShopGlobalPurchasePreviewResponse
import com.dorbevan.tastytown.data.network.model.ShopGoodsDetailResponse
import com.dorbevan.tastytown.data.network.model.ShopGoodsListResponse
import com.dorbevan.tastytown.data.network.model.ShopPageResponse
import com.dorbevan.tastytown.data.network.model.ShopPurchasePreviewResponse
import com.dorbevan.tastytown.data.network.model.ShopPurchaseResponse
import com.dorbevan.tastytown.ui.shop.contract.BazaarActivityPoints
import com.dorbevan.tastytown.ui.shop.contract.ShopBazaarPageData
import com.dorbevan.tastytown.ui.shop.contract.ShopBazaarPageResult
import com.dorbevan.tastytown.ui.shop.contract.ShopGiftPackItemText
import com.dorbevan.tastytown.ui.shop.contract.ShopGoodsCategory
import com.dorbevan.tastytown.ui.shop.contract.ShopGoodsDetailData
import com.dorbevan.tastytown.ui.shop.contract.ShopGoodsListData
import com.dorbevan.tastytown.ui.shop.contract.ShopGoodsPreviewStyle
import com.dorbevan.tastytown.ui.shop.contract.ShopItem
import com.dorbevan.tastytown.ui.shop.contract.ShopMarketingTag
import com.dorbevan.tastytown.ui.shop.contract.ShopPageData
import com.dorbevan.tastytown.ui.shop.contract.ShopPayTab
import com.dorbevan.tastytown.ui.shop.contract.ShopPurchaseDialogData
import com.dorbevan.tastytown.ui.shop.contract.ShopPurchaseDialogState
import com.dorbevan.tastytown.ui.shop.contract.ShopPurchaseResultData
import com.dorbevan.tastytown.ui.shop.contract.ShopVipEntrance
import com.dorbevan.tastytown.ui.temple.contract.TempleExchangeTagUi
import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityTheme

import kotlinx.datetime.LocalDateTime

internal fun ShopPageResponse.toDomain(): ShopPageData {
    // A linked map keeps the server's tab order. If a pay tab code repeats, the later category
    // list replaces the earlier one but keeps the first position.
    val tabs = linkedMapOf<ShopPayTab, List<ShopGoodsCategory>>()
    secondaryTabsByPayTab.forEach { tab ->
        val payTab = ShopPayTab.fromCode(tab.payTab) ?: return@forEach
        tabs[payTab] = tab.secondaryTabs.map { category ->
            ShopGoodsCategory(
                code = category.code,
                label = category.label,
            )
        }
    }
    return ShopPageData(
        shopVipPricingEnabled = shopVipPricingEnabled,
        vipEntrance = ShopVipEntrance(
            vipLevel = vipEntrance.vipLevel.coerceAtLeast(0),
            title = vipEntrance.title,
            subtitle = vipEntrance.subtitle,
            vipIconUrl = vipEntrance.vipIconUrl,
        ),
        goodsCategoriesByPayTab = tabs,
    )
}

internal fun ShopGoodsListResponse.toDomain(): ShopGoodsListData {
    // An unresolved main tab stays null in the list data, while each item falls back to Gold
    // below.
    val tab = ShopPayTab.fromCode(mainTab)
    // The list response carries only the sub-tab code, so the code is also used as the category
    // label.
    val category = ShopGoodsCategory(code = subTab, label = subTab)
    return ShopGoodsListData(
        mainTab = tab,
        subTab = subTab,
        page = page,
        pageSize = pageSize,
        total = total,
        hasMore = hasMore,
        currencyBalance = currencyBalance,
        emptyTitle = emptyTitle,
        emptyMessage = emptyMessage,
        items = items.map {
            ShopItem(
                skuId = it.skuId,
                imageUrl = it.imageUrl,
                name = it.name,
                payTab = tab ?: ShopPayTab.Gold,
                goodsCategory = category,
                originalPrice = it.originalPrice,
                vipPrice = it.vipPrice,
                marketingTags = it.marketingTags.map { tag ->
                    ShopMarketingTag(
                        label = tag.label,
                        color = tag.color,
                        textColor = tag.textColor,
                    )
                },
            )
        },
    )
}

internal fun ShopGoodsDetailResponse.toDomain(): ShopGoodsDetailData {
    val tab = ShopPayTab.fromCode(mainTab) ?: ShopPayTab.Gold
    val category = ShopGoodsCategory(code = subTab, label = subTab)
    // grantNum is raised to at least 1 and the owned count to at least 0. For example, a grantNum
    // of 0 is shown as 1.
    val item = ShopItem(
        skuId = skuId,
        imageUrl = imageUrl,
        name = name,
        payTab = tab,
        goodsCategory = category,
        originalPrice = originalPrice,
        vipPrice = vipPrice,
        grantNum = grantNum.coerceAtLeast(1),
        currentOwnedQuantity = currentOwnedQuantity.coerceAtLeast(0),
        marketingTags = marketingTags.map {
            ShopMarketingTag(
                label = it.label,
                color = it.color,
                textColor = it.textColor,
            )
        },
    )
    // Only the exact string "GiftPack" selects the gift-pack preview; any other value, including a
    // different case, gives Default.
    return ShopGoodsDetailData(
        item = item,
        vipLevel = vipLevel.coerceAtLeast(0),
        description = description,
        previewStyle = when (dialogStyle) {
            "GiftPack" -> ShopGoodsPreviewStyle.GiftPack
            else -> ShopGoodsPreviewStyle.Default
        },
        giftItems = giftItems.map {
            ShopGiftPackItemText(name = it.name, count = it.count, countText = it.countText)
        },
    )
}

/**
 * The pair holds the default tab, which falls back to Gold, and one dialog state per preview item,
 * in server order.
 */
internal fun ShopGlobalPurchasePreviewResponse.toDomain(): Pair<ShopPayTab, List<ShopPurchaseDialogState>> {
    val tab = ShopPayTab.fromCode(defaultTab) ?: ShopPayTab.Gold
    return tab to items.map {
        ShopPurchaseDialogState(data = it.toDomain())
    }
}

internal fun ShopPurchasePreviewResponse.toDomain(): ShopPurchaseDialogData {
    // The currency type wins, then the main tab, then Gold. For example, currencyType "x" with
    // mainTab "Gold" resolves through mainTab.
    val payTab = ShopPayTab.fromCode(currencyType)
        ?: ShopPayTab.fromCode(mainTab)
        ?: ShopPayTab.Gold
    // For example, a server minQuantity of 0 becomes 1, and a max of -3 becomes 0.
    val resolvedMinQuantity = minQuantity.coerceAtLeast(1)
    val resolvedMaxQuantity = maxPurchaseQuantity.coerceAtLeast(0)
    return ShopPurchaseDialogData(
        skuId = skuId,
        imageUrl = imageUrl,
        name = name,
        description = description,
        currencyType = payTab,
        originalPrice = originalPrice.coerceAtLeast(0),
        vipPrice = vipPrice?.coerceAtLeast(0),
        vipLevel = vipLevel.coerceAtLeast(0),
        minQuantity = resolvedMinQuantity,
        quantity = if (resolvedMaxQuantity < resolvedMinQuantity) {
            resolvedMinQuantity
        } else {
            defaultQuantity.coerceIn(resolvedMinQuantity, resolvedMaxQuantity)
        },
        maxPurchaseQuantity = resolvedMaxQuantity,
        canPurchase = canPurchase && resolvedMaxQuantity >= resolvedMinQuantity,
        unavailableReason = unavailableReason,
        dialogStyle = when (dialogStyle) {
            "GiftPack" -> ShopGoodsPreviewStyle.GiftPack
            else -> ShopGoodsPreviewStyle.Default
        },
        giftItems = giftItems.map {
            ShopGiftPackItemText(name = it.name, count = it.count, countText = it.countText)
        },
    )
}

/**
 * Prices and counts are clamped, quantity is raised to at least 1, and a null toast becomes an
 * empty string.
 */
internal fun ShopPurchaseResponse.toDomain(): ShopPurchaseResultData {
    return ShopPurchaseResultData(
        skuId = skuId,
        shopGoodsCode = shopGoodsCode,
        goodsCode = goodsCode,
        goodsName = goodsName,
        unitPrice = unitPrice.coerceAtLeast(0),
        totalPrice = totalPrice.coerceAtLeast(0),
        quantity = quantity.coerceAtLeast(1),
        grantedQuantity = grantedQuantity.coerceAtLeast(0),
        currentOwnedQuantity = currentOwnedQuantity.coerceAtLeast(0),
        toast = toast.orEmpty(),
    )
}

internal fun ShopBazaarPageResponse.toDomain(): ShopBazaarPageResult {
    // Both header texts must be non-blank, or the whole page fails to map.
    require(title.isNotBlank() && subtitle.isNotBlank()) { "集市页面配置无效" }
    // A non-null activity error must be non-blank, and it excludes both activity points and any
    // entry tied to an activity.
    require(
        activityError == null ||
            (activityError.isNotBlank() && activityPoints == null && entries.all { it.activityCode == null }),
    ) { "集市活动错误与返回内容不一致" }
    // Points need non-blank code, name and points name, and a balance of at least zero.
    val activity = activityPoints?.let { points ->
        require(
            points.activityCode.isNotBlank() &&
                points.activityName.isNotBlank() &&
                points.pointsName.isNotBlank() &&
                points.balance >= 0L,
        ) { "活动积分配置或余额无效" }
        // A paused activity must carry a non-blank pause reason.
        require(!points.paused || !points.pauseReason.isNullOrBlank()) { "暂停原因缺失" }
        // The parsed value is discarded. The call only makes a malformed end time throw, and the
        // raw string is kept below.
        LocalDateTime.parse(points.redeemEndTime)
        // allowRedeem needs the server flag, no pause, and phase ACTIVE or REDEEM. For example, a
        // flag of true with phase ENDED gives false.
        BazaarActivityPoints(
            activityCode = points.activityCode,
            activityName = points.activityName,
            pointsName = points.pointsName,
            iconUrl = points.iconUrl,
            balance = points.balance,
            phase = points.phase,
            phaseLabel = points.phaseLabel,
            paused = points.paused,
            pauseReason = points.pauseReason,
            redeemEndTime = points.redeemEndTime,
            allowRedeem = points.allowRedeem && !points.paused && points.phase in setOf("ACTIVE", "REDEEM"),
        )
    }
    // Any entry with an activity code must match the points' activity. When there are no points,
    // every entry code must be null.
    require(entries.none { it.activityCode != null && it.activityCode != activity?.activityCode }) { "集市奖项期次不一致" }
    // Without activity points, neither a tag nor a theme may be sent.
    require(activity != null || (activityTag == null && activityTheme == null)) { "无活动时不能携带活动展示配置" }
    val tag = activityTag?.let {
        // The tag text must not be blank.
        require(it.text.isNotBlank()) { "活动标签文案无效" }
        TempleExchangeTagUi(text = it.text, textColor = it.textColor, backgroundColor = it.backgroundColor)
    }
    val theme = activityTheme?.let {
        // The theme code must be 1 to 32 characters long.
        require(it.code.isNotBlank() && it.code.length <= 32) { "活动主题编码无效" }
        TownActivityTheme(code = it.code, colors = it.colors.toMap())
    }
    // The activity code comes from the validated points, so it is null whenever there is no
    // activity.
    val data = ShopBazaarPageData(
        title = title,
        subtitle = subtitle,
        activityCode = activity?.activityCode,
        entries = entries.map { it.toUi() },
        activityError = activityError,
        activityTag = tag,
        activityTheme = theme,
    )
    // The points are returned beside the page so callers get the validated BazaarActivityPoints
    // directly.
    return ShopBazaarPageResult(page = data, activityPoints = activity)
}
