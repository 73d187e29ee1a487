/*
 * Turns the NPC attack page response into the temple treasure-battle snapshot the UI uses. The
 * page-level toUi checks the whole payload with require, so any broken rule throws
 * IllegalArgumentException, and unknown enum strings throw IllegalStateException through error. It
 * builds nested parts with the private toUi overloads for supply actions and reward results, and
 * with toRoundStatus for status strings. Attack items and supply actions come out ordered by
 * sortNo, whatever order the response had.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.NpcAttackPageResponse
import com.dorbevan.tastytown.data.network.model.NpcAttackRewardResultResponse
import com.dorbevan.tastytown.data.network.model.NpcAttackSupplyActionResponse
import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleActionItem
import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleActionResult
import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleNpc
import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleRewardResult
import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleRoundStatus
import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleSnapshot
import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleSupplyAction
import com.dorbevan.tastytown.ui.temple.contract.TreasureBattleSupplyActionType

fun NpcAttackPageResponse.toUi(): TreasureBattleSnapshot {
    // The status is parsed before the other checks because the battle-number rule and the terminal
    // check below depend on it.
    val status = roundStatus.toRoundStatus("对局状态")
    require(configId > 0L && versionNo > 0) { "宝藏争夺战配置标识无效" }
    require(sceneCode.isNotBlank()) { "宝藏争夺战场景标识为空" }
    require(pageTitle.isNotBlank()) { "宝藏争夺战页面标题为空" }
    // currentHp must fall inside 0..maxHp inclusive. For example, with maxHp 1000 the values 0 to
    // 1000 pass and 1001 fails.
    require(maxHp > 0L && currentHp in 0L..maxHp && remainingSeconds >= 0L) {
        "宝藏争夺战状态数值无效"
    }
    // Only a READY round may have a blank battle number.
    require(status == TreasureBattleRoundStatus.READY || battleNo.isNotBlank()) {
        "宝藏争夺战对局编号为空"
    }
    require(npc.npcCode.isNotBlank() && npc.npcName.isNotBlank() && npc.stateCode.isNotBlank()) {
        "宝藏争夺战NPC配置无效"
    }
    require(npc.message.isNotBlank()) { "宝藏争夺战NPC台词为空" }
    require(tipMessage.isNotBlank() && readyCountdownMessage.isNotBlank()) { "宝藏争夺战提示文案为空" }
    require(attackSectionTitle.isNotBlank() && supplySectionTitle.isNotBlank()) { "宝藏争夺战区块标题为空" }
    require(rewardResultTitle.isNotBlank() && rewardSettlingMessage.isNotBlank()) { "宝藏争夺战奖励文案为空" }
    require(finishedNewRoundLabel.isNotBlank()) { "宝藏争夺战下一局文案为空" }
    // Allows 1 to 4 attack items and 0 to 3 supply actions, so an empty supply list passes.
    require(actionItems.size in 1..4 && supplyActions.size <= 3) { "宝藏争夺战操作数量越界" }
    // If any item has a critical rate, stricter rules apply to all items. There may be at most 3
    // items, and each rate must be in 0..10000 basis points, where 10000 is 100%. A null rate is
    // not in the range, so every item then needs a rate. Each item must also draw exactly once.
    if (actionItems.any { it.criticalRateBps != null }) {
        require(
            actionItems.size in 1..3 &&
                actionItems.all { item ->
                    item.criticalRateBps in 0..10_000 && item.outcomeDrawCount == 1
                }
        ) { "活动攻击暴击参数无效" }
        // In critical mode, two items may not consume the same goods code.
        require(actionItems.map { it.consumeGoodsCode }.distinct().size == actionItems.size) {
            "活动攻击道具重复"
        }
        // In critical mode, the last result must be a single draw that landed as either one hit or
        // one critical, with no dodge. This runs before the general result checks further down.
        lastActionResult?.let { result ->
            require(
                result.outcomeDrawCount == 1 &&
                    result.dodgeCount == 0 &&
                    result.hitCount + result.criticalCount == 1
            ) { "活动攻击结果不完整" }
        }
    }
    // Duplicates are found by comparing the distinct count with the list size. For example, codes
    // [A, B, A] give 2 against 3 and fail.
    require(actionItems.map { it.actionItemCode }.distinct().size == actionItems.size) { "宝藏争夺战攻击道具重复" }
    require(supplyActions.map { it.actionCode }.distinct().size == supplyActions.size) { "宝藏争夺战补给操作重复" }
    // canStartNewRound must be true exactly when the round ended as DEFEATED or TIMEOUT, and false
    // in every other status.
    val terminal = status == TreasureBattleRoundStatus.DEFEATED || status == TreasureBattleRoundStatus.TIMEOUT
    require(canStartNewRound == terminal) { "宝藏争夺战下一局状态不一致" }

    return TreasureBattleSnapshot(
        battleNo = battleNo,
        configId = configId,
        sceneCode = sceneCode,
        versionNo = versionNo,
        pageTitle = pageTitle,
        npc = TreasureBattleNpc(
            npcCode = npc.npcCode,
            npcName = npc.npcName,
            stateCode = npc.stateCode,
            imageUrl = npc.imageUrl,
            message = npc.message
        ),
        maxHp = maxHp,
        currentHp = currentHp,
        remainingSeconds = remainingSeconds,
        roundStatus = status,
        tipMessage = tipMessage,
        readyCountdownMessage = readyCountdownMessage,
        attackSectionTitle = attackSectionTitle,
        supplySectionTitle = supplySectionTitle,
        rewardResultTitle = rewardResultTitle,
        finishedNewRoundLabel = finishedNewRoundLabel,
        actionItems = actionItems.sortedBy { it.sortNo }.map { item ->
            require(
                item.actionItemCode.isNotBlank() &&
                    item.displayName.isNotBlank() &&
                    item.consumeGoodsCode.isNotBlank()
            ) { "宝藏争夺战攻击道具配置无效" }
            // An owned quantity of zero is allowed so an item can be shown with none left. Consume
            // quantity, draw count and hit damage must all be positive. These checks run while
            // mapping, after sorting.
            require(
                item.ownedQuantity >= 0L &&
                    item.consumeQuantity > 0L &&
                    item.outcomeDrawCount > 0 &&
                    item.hitDamage > 0L
            ) { "宝藏争夺战攻击道具数值无效" }
            TreasureBattleActionItem(
                actionItemCode = item.actionItemCode,
                displayName = item.displayName,
                consumeGoodsCode = item.consumeGoodsCode,
                imageUrl = item.imageUrl,
                ownedQuantity = item.ownedQuantity,
                consumeQuantity = item.consumeQuantity,
                sortNo = item.sortNo,
                hitDamage = item.hitDamage,
                criticalRateBps = item.criticalRateBps
            )
        },
        supplyActions = supplyActions.sortedBy { it.sortNo }.map { it.toUi() },
        winRewardPreview = winRewardPreview,
        lastActionResult = lastActionResult?.let { result ->
            require(result.actionSeq > 0 && result.actionItemCode.isNotBlank() && result.outcomeDrawCount > 0) { "宝藏争夺战攻击结果无效" }
            require(result.hitCount >= 0 && result.criticalCount >= 0 && result.dodgeCount >= 0) { "宝藏争夺战攻击计数无效" }
            // Every draw must be counted once. For example, 3 draws with 2 hits, 1 critical and 0
            // dodges pass, while 2 hits alone fail.
            require(result.hitCount + result.criticalCount + result.dodgeCount == result.outcomeDrawCount) {
                "宝藏争夺战攻击计数不完整"
            }
            // Damage and HP must each form a non-increasing chain. For example, raw 120, applied
            // 80 and HP going from 80 to 0 pass, while applied 130 against raw 120 fails.
            require(
                result.rawDamage >= result.appliedDamage &&
                    result.appliedDamage >= 0L &&
                    result.hpBefore >= result.hpAfter &&
                    result.hpAfter >= 0L
            ) { "宝藏争夺战伤害结果无效" }
            require(result.resultMessage.isNotBlank()) { "宝藏争夺战攻击结果文案为空" }
            TreasureBattleActionResult(
                actionSeq = result.actionSeq,
                actionItemCode = result.actionItemCode,
                outcomeDrawCount = result.outcomeDrawCount,
                hitCount = result.hitCount,
                criticalCount = result.criticalCount,
                dodgeCount = result.dodgeCount,
                rawDamage = result.rawDamage,
                appliedDamage = result.appliedDamage,
                hpBefore = result.hpBefore,
                hpAfter = result.hpAfter,
                resultMessage = result.resultMessage,
                roundStatusAfter = result.roundStatusAfter.toRoundStatus("攻击后状态")
            )
        },
        attackRewards = attackRewards.map { it.toUi() },
        completionRewards = completionRewards.map { it.toUi() },
        canStartNewRound = canStartNewRound,
        allowAttack = allowAttack,
        unavailableReason = unavailableReason
    )
}

/**
 * Maps one supply action. An unknown actionType ends in error with the raw value in the message,
 * not a require failure.
 */
private fun NpcAttackSupplyActionResponse.toUi(): TreasureBattleSupplyAction {
    require(actionCode.isNotBlank() && actionItemCode.isNotBlank() && label.isNotBlank()) {
        "宝藏争夺战补给操作配置无效"
    }
    val type = try {
        TreasureBattleSupplyActionType.valueOf(actionType)
    } catch (_: IllegalArgumentException) {
        error("未知宝藏争夺战补给类型：$actionType")
    }
    // Only PURCHASE actions may leave exchangeCode blank; every other type needs an exchange code.
    require(type == TreasureBattleSupplyActionType.PURCHASE || exchangeCode.isNotBlank()) {
        "宝藏争夺战兑换编码为空"
    }
    return TreasureBattleSupplyAction(
        actionCode = actionCode,
        actionType = type,
        actionItemCode = actionItemCode,
        exchangeCode = exchangeCode,
        label = label,
        sortNo = sortNo
    )
}

/**
 * Maps one reward line. The planned quantity must be positive, but grantedQuantity may be zero.
 * The discard flag and reason are copied without checks.
 */
private fun NpcAttackRewardResultResponse.toUi(): TreasureBattleRewardResult {
    require(itemCode.isNotBlank() && rewardType.isNotBlank() && goodsName.isNotBlank()) {
        "宝藏争夺战奖励结果无效"
    }
    require(quantity > 0L && grantedQuantity >= 0L) { "宝藏争夺战奖励数量无效" }
    return TreasureBattleRewardResult(
        itemCode = itemCode,
        rewardType = rewardType,
        goodsCode = goodsCode,
        goodsName = goodsName,
        imageUrl = imageUrl,
        quantity = quantity,
        grantedQuantity = grantedQuantity,
        discarded = discarded,
        discardReason = discardReason
    )
}

/**
 * Used for both the page status and roundStatusAfter. valueOf needs the exact enum name, so a case
 * mismatch also fails. fieldName only labels the error message.
 */
private fun String.toRoundStatus(fieldName: String): TreasureBattleRoundStatus = try {
    TreasureBattleRoundStatus.valueOf(this)
} catch (_: IllegalArgumentException) {
    error("未知宝藏争夺战$fieldName：$this")
}
