/*
 * Describes what an enhancement costs and whether each of gold, chef seals and purify runes is
 * sufficient.
 */
package com.dorbevan.tastytown.ui.kitchenware.state

/**
 * The defaults describe zero cost with all three Ok flags true.
 */
data class EnhanceCostUi(
    val goldNeed: Long = 0L,
    val chefSealNeed: Int = 0,
    val purifyRuneNeed: Int = 0,
    val goldOk: Boolean = true,
    val chefSealOk: Boolean = true,
    val purifyRuneOk: Boolean = true,
    val needGourmetRoll: Int = 0,
    val needSilverRoll: Int = 0,
    val needGoldRoll: Int = 0,
    val needZhendaoEssence: Int = 0,
    val usesZhendaoInfusion: Boolean = false,
)
