/*
 * Converts temple-treasure network responses into UI contract objects, validating every field
 * first and throwing instead of returning partial data. Page mapping checks each chest, then
 * checks the whole list against the chest-code enum. Open-result mapping checks each reward's
 * quantities. Both resolve chest codes through the shared requiredChestCode lookup.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.TempleTreasureChestOpenResponse
import com.dorbevan.tastytown.data.network.model.TempleTreasurePageResponse
import com.dorbevan.tastytown.ui.temple.contract.TempleTreasureChest
import com.dorbevan.tastytown.ui.temple.contract.TempleTreasureChestCode
import com.dorbevan.tastytown.ui.temple.contract.TempleTreasureOpenResult
import com.dorbevan.tastytown.ui.temple.contract.TempleTreasureOpenReward
import com.dorbevan.tastytown.ui.temple.state.TempleTreasureUiState

/**
 * Enum constants in declaration order; the page mapper requires the server's chest list to match
 * this order exactly, so reordering the enum changes which responses are accepted.
 */
private val EXPECTED_TEMPLE_TREASURE_CHEST_CODES: List<TempleTreasureChestCode> =
    TempleTreasureChestCode.entries.toList()

/**
 * Exact, case-sensitive reward types; any other string rejects the whole open result.
 */
private val TEMPLE_TREASURE_REWARD_TYPES: Set<String> = setOf("GOLD", "EXP", "GOODS", "FOOD")

/**
 * Each require throws IllegalArgumentException and an unknown chest code throws
 * IllegalStateException, so callers get a fully checked state or an exception.
 */
fun TempleTreasurePageResponse.toUiState(): TempleTreasureUiState {
    require(pageTitle.isNotBlank() && introText.isNotBlank()) { "灶王宝藏页面文案为空" }
    require(battleSceneCode.isNotBlank()) { "灶王宝藏争夺战入口场景编码为空" }
    val mappedChests = chests.map {
        val chestCode = it.chestCode.requiredChestCode()
        require(it.chestName.isNotBlank()) { "灶王宝藏宝箱名称为空" }
        require(it.remainingQuantity >= 0 && it.sortNo >= 0) { "灶王宝藏宝箱数量或排序无效" }
        TempleTreasureChest(
            chestCode = chestCode,
            chestName = it.chestName,
            imageUrl = it.imageUrl,
            remainingQuantity = it.remainingQuantity,
            sortNo = it.sortNo
        )
    }
    require(mappedChests.size == EXPECTED_TEMPLE_TREASURE_CHEST_CODES.size) { "灶王宝藏宝箱数量无效" }
    require(mappedChests.map { it.chestCode }.distinct().size == mappedChests.size) { "灶王宝藏宝箱编码重复" }
    require(mappedChests.map { it.sortNo }.distinct().size == mappedChests.size) { "灶王宝藏宝箱排序重复" }
    // Chests must already arrive in ascending sortNo order: 0, 1, 2 passes while 1, 0, 2 fails.
    require(mappedChests == mappedChests.sortedBy { it.sortNo }) { "灶王宝藏宝箱未按sortNo排序" }
    require(mappedChests.map { it.chestCode } == EXPECTED_TEMPLE_TREASURE_CHEST_CODES) { "灶王宝藏宝箱编码不完整" }
    // Every chest must show the same count, e.g. 3, 3, 3 passes but 3, 2, 3 fails.
    require(mappedChests.map { it.remainingQuantity }.distinct().size == 1) { "灶王宝藏各宝箱钥匙数量不一致" }
    return TempleTreasureUiState(
        true,
        false,
        null,
        pageTitle = pageTitle,
        introText = introText,
        battleSceneCode = battleSceneCode,
        chests = mappedChests
    )
}

fun TempleTreasureChestOpenResponse.toUi(): TempleTreasureOpenResult {
    require(chestName.isNotBlank()) { "灶王宝藏开箱名称为空" }
    require(remainingQuantity >= 0 && rewards.isNotEmpty()) { "灶王宝藏开箱结果数量无效" }
    val code = chestCode.requiredChestCode()
    val mappedRewards = rewards.map {
        require(it.rewardType in TEMPLE_TREASURE_REWARD_TYPES) { "未知灶王宝藏奖励类型：${it.rewardType}" }
        require(it.rewardCode.isNotBlank() && it.rewardName.isNotBlank()) { "灶王宝藏奖励标识为空" }
        require(it.quantity > 0 && it.grantedQuantity >= 0 && it.discardedQuantity >= 0) { "灶王宝藏奖励数量无效" }
        // Quantities must balance: 10 with 7 granted and 3 discarded passes, while 7 and 2 fails.
        require(it.grantedQuantity + it.discardedQuantity == it.quantity) { "灶王宝藏奖励发放数量不守恒" }
        // A discard reason is required only when something was discarded.
        require(it.discardedQuantity == 0L || it.discardReason.isNotBlank()) { "灶王宝藏奖励丢弃原因为空" }
        TempleTreasureOpenReward(
            rewardType = it.rewardType,
            rewardCode = it.rewardCode,
            rewardName = it.rewardName,
            imageUrl = it.imageUrl,
            quantity = it.quantity,
            grantedQuantity = it.grantedQuantity,
            discardedQuantity = it.discardedQuantity,
            discardReason = it.discardReason
        )
    }
    return TempleTreasureOpenResult(
        chestCode = code,
        chestName = chestName,
        remainingQuantity = remainingQuantity,
        rewards = mappedRewards
    )
}

/**
 * Matches enum constant names exactly, without trimming or case folding, so a padded or lower-case
 * code throws.
 */
private fun String.requiredChestCode(): TempleTreasureChestCode =
    TempleTreasureChestCode.entries.firstOrNull { it.name == this }
        ?: throw IllegalStateException("未知灶王宝藏宝箱编码：$this")
