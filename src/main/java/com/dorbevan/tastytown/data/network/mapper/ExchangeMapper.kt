/*
 * Converts temple exchange network responses into UI contract types, checking each field with
 * require so that a malformed response throws IllegalArgumentException instead of reaching the
 * screen. The execute-result and record mappers run the private item mappers over their nested
 * lists. The execute result also maps assets and quotas through the public mappers, so one bad
 * nested entry fails the whole conversion. No state is kept between calls.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.ExchangeAssetResponse
import com.dorbevan.tastytown.data.network.model.ExchangeItemFactResponse
import com.dorbevan.tastytown.data.network.model.ExchangeQuotaResponse
import com.dorbevan.tastytown.data.network.model.ExchangeRecordItemResponse
import com.dorbevan.tastytown.data.network.model.ExchangeRecordResponse
import com.dorbevan.tastytown.data.network.model.TempleExchangeExecuteResponse
import com.dorbevan.tastytown.ui.temple.contract.ExchangeAsset
import com.dorbevan.tastytown.ui.temple.contract.ExchangeExecuteResult
import com.dorbevan.tastytown.ui.temple.contract.ExchangeItemFact
import com.dorbevan.tastytown.ui.temple.contract.ExchangePointsBalance
import com.dorbevan.tastytown.ui.temple.contract.ExchangeQuota
import com.dorbevan.tastytown.ui.temple.contract.ExchangeRecord
import com.dorbevan.tastytown.ui.temple.contract.ExchangeRecordItem

import kotlinx.datetime.LocalDateTime

/**
 * 供奉数据映射器 DTO/VO -> Domain（Fail-Fast）。
 *
 * @throws IllegalArgumentException 字段不变量不合法
 */
fun ExchangeAssetResponse.toDomain(): ExchangeAsset {
    require(itemType in setOf("FOOD", "GOODS"))
    require(itemCode.isNotBlank())
    require(itemName.isNotBlank())
    // usableQuantity must lie within 0..ownedQuantity inclusive; for example, owned 5 allows
    // usable 0 to 5, and usable 6 throws.
    require(ownedQuantity >= 0L && usableQuantity in 0L..ownedQuantity)
    // Only FOOD items are limited to locked 1 or 2; GOODS items pass with any locked value.
    require(itemType != "FOOD" || locked in setOf(1, 2))
    return ExchangeAsset(
        itemType = itemType, itemCode = itemCode, itemName = itemName, iconUrl = iconUrl,
        ownedQuantity = ownedQuantity, usableQuantity = usableQuantity, locked = locked,
    )
}

fun ExchangeQuotaResponse.toDomain(): ExchangeQuota {
    require(quotaKey.isNotBlank())
    require(scopeType in setOf("DAY", "ACTIVITY"))
    require(metric in setOf("TIMES", "POINTS"))
    // For example, limit 3 allows remaining 0 to 3. used is only checked to be non-negative, not
    // compared with limit or remaining.
    require(limit > 0L && used >= 0L && remaining in 0L..limit)
    return ExchangeQuota(
        quotaKey = quotaKey,
        scopeType = scopeType,
        limit = limit,
        used = used,
        remaining = remaining,
        metric = metric,
    )
}

/**
 * Unlike assets, item facts also accept ACTIVITY_POINTS, and every quantity must be at least 1.
 */
private fun ExchangeItemFactResponse.toDomain(): ExchangeItemFact {
    require(itemType in setOf("FOOD", "GOODS", "ACTIVITY_POINTS"))
    require(itemCode.isNotBlank())
    require(quantity > 0L)
    return ExchangeItemFact(itemType, itemCode, quantity)
}

fun TempleExchangeExecuteResponse.toDomain(): ExchangeExecuteResult {
    require(exchangeCode.isNotBlank())
    require(recordId > 0L)
    require(quantity > 0)
    require(consumedItems.isNotEmpty())
    require(rewardItems.isNotEmpty())

    // activityPoints is optional and yields a null balance when absent. When present, it must name
    // the same activityCode as the execute result itself.
    val balance = activityPoints?.let {
        require(it.activityCode.isNotBlank())
        require(it.balance >= 0L)
        require(it.activityCode == activityCode)
        ExchangePointsBalance(it.activityCode, it.balance)
    }
    // Consumed and reward lists were required non-empty above, but assets and quotas may be empty;
    // each entry is still validated by its own mapper.
    return ExchangeExecuteResult(
        exchangeCode = exchangeCode,
        message = message,
        recordId = recordId,
        activityCode = activityCode,
        quantity = quantity,
        consumedItems = consumedItems.map { it.toDomain() },
        rewardItems = rewardItems.map { it.toDomain() },
        assets = assets.map { it.toDomain() },
        activityPoints = balance,
        quotas = quotas.map { it.toDomain() },
    )
}

/**
 * Record items follow the same type and quantity rules as item facts and additionally require a
 * non-blank itemName.
 */
private fun ExchangeRecordItemResponse.toDomain(): ExchangeRecordItem {
    require(itemType in setOf("FOOD", "GOODS", "ACTIVITY_POINTS"))
    require(itemCode.isNotBlank())
    require(quantity > 0L)
    require(itemName.isNotBlank())
    return ExchangeRecordItem(
        itemType = itemType,
        itemCode = itemCode,
        quantity = quantity,
        itemName = itemName,
        iconUrl = iconUrl,
    )
}

fun ExchangeRecordResponse.toDomain(): ExchangeRecord {
    require(recordId > 0L)
    require(versionNo > 0)
    require(quantity > 0)
    require(sceneCode.isNotBlank())
    require(exchangeCode.isNotBlank())
    // Fails fast if createTime is not a valid ISO date-time
    LocalDateTime.parse(createTime)
    // The parsed date-time is discarded, and the record keeps createTime as the original string.
    return ExchangeRecord(
        recordId = recordId,
        sceneCode = sceneCode,
        exchangeCode = exchangeCode,
        activityCode = activityCode,
        versionNo = versionNo,
        quantity = quantity,
        consumedItems = consumedItems.map { it.toDomain() },
        rewardItems = rewardItems.map { it.toDomain() },
        createTime = createTime,
    )
}
