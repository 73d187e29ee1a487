package com.dorbevan.tastytown.ui.kitchenware.state

/** 强化钱包状态 */
data class EnhanceWalletUi(
    val chefSeal: Int = 0,
    val chefSealGoodsCode: String = "",
    val purifyRune: Int = 0,
    val purifyRuneGoodsCode: String = ""
)
