/*
 * Connects picker targets to cupboard data and selection rules. Each cupboard item becomes a
 * PickCandidateMeta with a derived level. Each target maps to an evaluator that accepts or refuses
 * a candidate, given what is already picked, and a refusal carries a message. The when expressions
 * list every target without an else branch, so a new target must be handled in each of them.
 */
package com.dorbevan.tastytown.ui.cupboard.contract

/**
 * Returns true for FurnaceCompose, TempleDecompose and IngredientBattleSignup, and false only for
 * FriendSwap.
 */
fun CupboardPickTarget.usesFoodLockSelectionRules(): Boolean {
    return when (this) {
        CupboardPickTarget.FurnaceCompose,
        CupboardPickTarget.TempleDecompose,
        CupboardPickTarget.IngredientBattleSignup,
        -> true
        CupboardPickTarget.FriendSwap -> false
    }
}

/**
 * 把领域实体 CupboardItem 映射为选材弹窗 meta（供各弹窗 evaluator 使用）。
 */
fun CupboardItem.toPickCandidateMeta(tab: CupboardTab): PickCandidateMeta {
    // The item type string selects the level source: mystery items always get 6, universal items
    // read it from their id, and all others take it from the tab.
    val isMystery = itemType == "mysterious_food"
    val isUniversal = itemType == "universal_food"
    val level = when {
        // 神秘食材按 Lv6 处理。
        isMystery -> 6
        // 通用食材的等级取自其编码。
        isUniversal -> universalFoodLevelOf(id)
        else -> tab.levelOrNull()
    }
    return PickCandidateMeta(
        id = id,
        name = name,
        tab = tab,
        level = level,
        isUniversal = isUniversal,
        isMystery = isMystery,
        lockType = lockType,
        userGoodsId = userGoodsId,
        ownedCount = count.toLong(),
        recycleCoin = recycleCoin,
        recycleTipMessage = recycleTipMessage,
        iconUrl = iconUrl,
        iconCode = iconCode,
    )
}

/**
 * Any id other than the five listed codes yields a null level; both FurnaceCompose and
 * IngredientBattleSignup refuse a null level.
 */
private fun universalFoodLevelOf(code: String): Int? {
    return when (code) {
        "universal_food_lv1" -> 1
        "universal_food_lv2" -> 2
        "universal_food_lv3" -> 3
        "universal_food_lv4" -> 4
        "universal_food_lv5" -> 5
        else -> null
    }
}

/**
 * 选材规则（页面只调用这个方法，不写 when）。
 */
fun CupboardPickTarget.evaluator(): CupboardPickEvaluator = when (this) {
    // Checks run in order, so a locked mystery item reports the lock message rather than the
    // mystery one.
    CupboardPickTarget.FurnaceCompose -> CupboardPickEvaluator { _, candidate ->
        when {
            candidate.lockType == 2 -> CupboardPickDecision(false, "已锁定食材不能用于合成")
            candidate.isMystery -> CupboardPickDecision(false, "神秘食材不能用于合成")
            candidate.level == null -> CupboardPickDecision(false, "该食材不能用于合成")
            else -> CupboardPickDecision(true)
        }
    }

    // Only locked candidates (lockType 2) are refused; level and item kind are not checked.
    CupboardPickTarget.TempleDecompose -> CupboardPickEvaluator { _, candidate ->
        when {
            candidate.lockType == 2 -> CupboardPickDecision(false, "已锁定食材不能用于分解")
            else -> CupboardPickDecision(true)
        }
    }

    CupboardPickTarget.IngredientBattleSignup -> CupboardPickEvaluator { picked, candidate ->
        val cLv = candidate.level
        when {
            candidate.lockType == 2 -> CupboardPickDecision(false, "已锁定食材不能用于报名")
            // Mystery items fail here because their level is 6.
            cLv == null || cLv !in 1..5 -> CupboardPickDecision(false, "仅可选择1~5级食材")
            // Levels must be unique among the picks: with picks at levels 1 and 3, a level 3
            // candidate is refused while a level 2 candidate passes.
            picked.any { it.level == cLv } -> CupboardPickDecision(false, "不能出现重复等级")
            else -> CupboardPickDecision(true)
        }
    }

    // Every candidate is refused whatever has already been picked.
    CupboardPickTarget.FriendSwap -> CupboardPickEvaluator { _, _ ->
        CupboardPickDecision(false, "换材模式不支持加入")
    }
}
