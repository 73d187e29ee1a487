package com.dorbevan.tastytown.ui.kitchenware.state

/** 强化钱包状态 */
data class EnhanceWalletUi(
    val chefSeal: Int = 0,
    val chefSealGoodsCode: String = "",
    val purifyRune: Int = 0,
    val purifyRuneGoodsCode: String = "",
    // null: the wallet does not report this material
    val gourmetRoll: Int? = null,
    val silverRoll: Int? = null,
    val goldRoll: Int? = null,
    val zhendaoEssence: Int? = null,
)
