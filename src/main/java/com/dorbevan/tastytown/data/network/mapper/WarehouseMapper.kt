/*
 * Converts warehouse-related network responses into the models the home and warehouse screens
 * consume, one extension function per response, with no shared state and no required call order.
 * Enum-like strings are matched against the target enum's constant names; an unmatched value falls
 * back to a fixed constant, except giftButtonState, which becomes null. The picker-list mapper
 * checks its data and throws on anything invalid. The goods-list mapper only checks kitchenware
 * quality order, and the other mappers copy fields without checks, narrowing quantity with toInt
 * on the detail and use-preview paths.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.GoodsSelectResponse
import com.dorbevan.tastytown.data.network.model.WarehouseGoodsDetailResponse
import com.dorbevan.tastytown.data.network.model.WarehouseGoodsListResponse
import com.dorbevan.tastytown.data.network.model.WarehousePageResponse
import com.dorbevan.tastytown.data.network.model.WarehousePickerListResponse
import com.dorbevan.tastytown.data.network.model.WarehouseUsePreviewResponse
import com.dorbevan.tastytown.ui.home.contract.GiftPackButtonState
import com.dorbevan.tastytown.ui.home.contract.GiftPackItemText
import com.dorbevan.tastytown.ui.home.contract.GoodsAction
import com.dorbevan.tastytown.ui.home.contract.GoodsActionType
import com.dorbevan.tastytown.ui.home.contract.GoodsDetail
import com.dorbevan.tastytown.ui.home.contract.GoodsDialogStyle
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectBottomAction
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectBottomActionType
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectDialogItemUi
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectDialogUiState
import com.dorbevan.tastytown.ui.home.contract.GoodsUsePreview
import com.dorbevan.tastytown.ui.home.contract.GoodsUseQuantityMode
import com.dorbevan.tastytown.ui.warehouse.contract.PickGoods
import com.dorbevan.tastytown.ui.warehouse.contract.PickTab
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseGoods
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseGoodsAction
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseGoodsActionType
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseGoodsDialogStyle
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseGoodsDisplayType
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseGoodsPageData
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseKitchenware
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseKitchenwareGem
import com.dorbevan.tastytown.ui.warehouse.contract.WarehousePageData
import com.dorbevan.tastytown.ui.warehouse.contract.WarehousePickerPageData
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseSubTab
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseSummary
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseTab

/**
 * 仓库服务端 DTO 到 Domain 模型的显式映射。
 *
 * 约束：
 * - 未知枚举降级到默认展示类型；
 * - 服务端以 Long 下发的数量字段，这里按当前界面模型显式转换。
 */
fun WarehousePageResponse.toDomain(): WarehousePageData =
    WarehousePageData(
        summary = WarehouseSummary(summary.used, summary.capacity, summary.canExpand, summary.tip),
        tabs = tabs.map { WarehouseTab(code = it.code, label = it.label) },
        // 一级分类自身携带子分类。
        subTabsByTabCode = tabs.associate { category ->
            category.code to category.subTabs.map { subTab ->
                WarehouseSubTab(code = subTab.code, label = subTab.label)
            }
        },
    )

/**
 * Maps one page of warehouse goods, copying the paging fields and converting each item in order;
 * count takes quantity directly with no conversion. Kitchenware is built only when present, and a
 * present kitchenware with qualityOrder of 0 or less throws IllegalArgumentException, which fails
 * the whole page rather than just that item.
 */
fun WarehouseGoodsListResponse.toDomain(): WarehouseGoodsPageData =
    WarehouseGoodsPageData(
        page = page,
        pageSize = pageSize,
        total = total,
        hasMore = hasMore,
        items = items.map { item ->
            WarehouseGoods(
                userGoodsId = item.id,
                goodsCode = item.goodsCode,
                name = item.name,
                iconUrl = item.iconUrl,
                count = item.quantity,
                action = WarehouseGoodsAction(
                    type = WarehouseGoodsActionType.entries.firstOrNull {
                        // The match is exact and case-sensitive on the constant name, so a
                        // lowercase or padded variant of a valid name does not match and the
                        // action degrades to NONE.
                        it.name == item.action.type
                    } ?: WarehouseGoodsActionType.NONE,
                    label = item.action.label,
                ),
                dialogStyle = WarehouseGoodsDialogStyle.entries.firstOrNull {
                    // Same exact-name lookup; any unmatched style becomes Default.
                    it.name == item.dialogStyle
                } ?: WarehouseGoodsDialogStyle.Default,
                displayType = WarehouseGoodsDisplayType.entries.firstOrNull {
                    // An unmatched display type is treated as GOODS.
                    it.name == item.displayType
                } ?: WarehouseGoodsDisplayType.GOODS,
                kitchenware = item.kitchenware?.let { kitchenware ->
                    require(kitchenware.qualityOrder > 0) { "仓库厨具品质编码无效" }
                    // Gems keep the server's order, and only gemId and iconUrl are carried over.
                    WarehouseKitchenware(
                        kitchenwareId = kitchenware.kitchenwareId,
                        slot = kitchenware.slot,
                        slotLabel = kitchenware.slotLabel,
                        quality = kitchenware.quality,
                        qualityOrder = kitchenware.qualityOrder,
                        name = kitchenware.name,
                        level = kitchenware.level,
                        ratingLabel = kitchenware.ratingLabel,
                        gems = kitchenware.gems.map { gem ->
                            WarehouseKitchenwareGem(gemId = gem.gemId, iconUrl = gem.iconUrl)
                        },
                        totalAttrPoints = kitchenware.totalAttrPoints,
                    )
                },
                expireAt = item.expireAt,
                expired = item.expired,
            )
        },
    )

/**
 * Checks tabs, then the current tab, then paging, then each item, and builds the result only if
 * every check passes. The first failed check throws, so callers get either a fully checked page or
 * an exception.
 */
fun WarehousePickerListResponse.toDomain(): WarehousePickerPageData {
    // With no tabs there is nothing for currentTab to match, so an empty list is rejected up
    // front.
    require(tabs.isNotEmpty()) { "仓库选材场景缺少分类" }
    // Duplicates are found by comparing the distinct count with the total: codes [a, b, a] give 2
    // against 3, so the next check fails.
    val tabCodes = tabs.map { it.code }
    // This runs before the blank check, so two blank codes are reported as duplicates rather than
    // as invalid.
    require(tabCodes.distinct().size == tabs.size) { "仓库选材分类重复" }
    // Whitespace-only codes or labels count as blank and are rejected.
    val domainTabs = tabs.map { tab ->
        require(tab.code.isNotBlank() && tab.label.isNotBlank()) { "仓库选材分类无效" }
        // Tab order follows the response.
        PickTab(tab.code, tab.label)
    }
    // currentTabCode must name one of the mapped tabs. A miss goes through error and raises
    // IllegalStateException, unlike the require checks, which raise IllegalArgumentException.
    val currentTab = domainTabs.firstOrNull { it.code == currentTabCode }
        ?: error("仓库选材当前分类不存在：$currentTabCode")
    // page and pageSize must each be at least 1, while a total of 0 is allowed for an empty
    // result; hasMore is not checked against them.
    require(page > 0 && pageSize > 0 && total >= 0) { "仓库选材分页数据无效" }
    // Items are checked one at a time while mapping, so a bad item late in the list still fails
    // the whole page.
    return WarehousePickerPageData(
        tabs = domainTabs,
        currentTab = currentTab,
        page = page,
        pageSize = pageSize,
        total = total,
        hasMore = hasMore,
        items = items.map { item ->
            require(item.userGoodsId > 0L && item.name.isNotBlank() && item.quantity > 0L) {
                "仓库选材候选数据无效"
            }
            // A candidate that cannot be selected must give a reason: selectable false with a null
            // or "  " reason fails, while selectable true passes with any reason.
            require(item.selectable || !item.unavailableReason.isNullOrBlank()) {
                "仓库选材候选缺少不可选原因"
            }
            // recycleCoin is clamped rather than rejected: -5 becomes 0, and 0 or positive values
            // pass unchanged.
            PickGoods(
                userGoodsId = item.userGoodsId,
                name = item.name,
                iconUrl = item.iconUrl,
                count = item.quantity,
                selectable = item.selectable,
                unavailableReason = item.unavailableReason,
                recycleCoin = item.recycleCoin.coerceAtLeast(0L),
                recycleTipMessage = item.recycleTipMessage,
            )
        },
    )
}
/**
 * Long.toInt keeps only the low 32 bits, so 4294967297 becomes 1. tag feeds both tag and
 * badge. An unknown giftButtonState becomes null rather than a default.
 */
internal fun WarehouseGoodsDetailResponse.toDomain(): GoodsDetail =
    GoodsDetail(
        userGoodsId = id,
        goodsCode = goodsCode,
        name = name,
        count = quantity.toInt(),
        iconUrl = iconUrl,
        tag = tag,
        description = description,
        validityText = validityText.orEmpty(),
        action = GoodsAction(
            type = GoodsActionType.entries.firstOrNull {
                // The name match is exact; an unmatched action type becomes NONE.
                it.name == action.type
            } ?: GoodsActionType.NONE,
            label = action.label,
        ),
        dialogStyle = GoodsDialogStyle.entries.firstOrNull {
            // An unmatched dialog style becomes Default.
            it.name == dialogStyle
        } ?: GoodsDialogStyle.Default,
        giftItems = giftItems.map { item ->
            GiftPackItemText(
                name = item.name,
                count = item.count,
                countText = item.countText,
            )
        },
        giftButtonState = giftButtonState?.let { state ->
            GiftPackButtonState.entries.firstOrNull { it.name == state }
        },
        badge = tag,
        expired = expired,
    )

/**
 * Copies the preview without validating it. An unknown quantityMode falls back to SINGLE, and null
 * effectText and costText become empty strings. minQuantity, maxQuantity and defaultQuantity are
 * not checked against each other or against count, so a default of 5 with a max of 3 passes
 * through.
 */
fun WarehouseUsePreviewResponse.toDomain(): GoodsUsePreview =
    GoodsUsePreview(
        available = available,
        reason = reason,
        userGoodsId = userGoodsId,
        goodsCode = goodsCode,
        name = name,
        iconUrl = iconUrl,
        count = quantity.toInt(),
        quantityMode = GoodsUseQuantityMode.entries.firstOrNull { it.name == quantityMode }
            ?: GoodsUseQuantityMode.SINGLE,
        minQuantity = minQuantity,
        maxQuantity = maxQuantity,
        defaultQuantity = defaultQuantity,
        title = title,
        desc = desc,
        effectText = effectText.orEmpty(),
        costText = costText.orEmpty(),
        confirmText = confirmText,
    )

/**
 * Items are copied one-to-one in order. Known bottom action codes map to their types, and any
 * other string becomes Close, just as "CLOSE" does. A missing bottomAction yields
 * GoodsSelectBottomAction() with its own defaults instead of null, so consumers always receive an
 * action object.
 */
internal fun GoodsSelectResponse.toDomain(): GoodsSelectDialogUiState =
    GoodsSelectDialogUiState(
        title = title,
        descriptionText = descriptionText,
        items = items.map { item ->
            GoodsSelectDialogItemUi(
                goodsId = item.goodsId,
                imageUrl = item.imageUrl,
                name = item.name,
                count = item.count,
                actionText = item.actionText,
                directUse = item.directUse,
                purchasable = item.purchasable,
                goodsCode = item.goodsCode,
                expireCountdown = item.expireCountdown,
            )
        },
        emptyText = emptyText,
        bottomAction = bottomAction?.let { action ->
            GoodsSelectBottomAction(
                actionType = when (action.actionType) {
                    "CONFIRM_CLASSROOM_UPGRADE" ->
                        GoodsSelectBottomActionType.ConfirmClassroomUpgrade

                    "OPEN_GLOBAL_PURCHASE_DIALOG" ->
                        GoodsSelectBottomActionType.OpenGlobalPurchaseDialog

                    "GO_TO_SHOP" -> GoodsSelectBottomActionType.GoToShop
                    "CLOSE" -> GoodsSelectBottomActionType.Close
                    else -> GoodsSelectBottomActionType.Close
                },
                buttonText = action.buttonText,
                goodsCode = action.goodsCode,
            )
        } ?: GoodsSelectBottomAction(),
    )
