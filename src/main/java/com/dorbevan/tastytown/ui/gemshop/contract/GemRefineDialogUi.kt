/*
 * Combines a refine option with the wallet, the next item, Long crystal and essence costs, the
 * success rate and the refine flag.
 */
package com.dorbevan.tastytown.ui.gemshop.contract

/**
 * The next goods code, next name and disabled reason are nullable.
 */
data class GemRefineDialogUi(
    val refineOption: GemRefineDialogOptionUi,
    val wallet: GemResourceWalletUi,
    val nextGoodsCode: String?,
    val nextName: String?,
    val crystalCost: Long,
    val essenceCost: Long,
    val successRate: Int,
    val canRefine: Boolean,
    val disabledReason: String?
)
